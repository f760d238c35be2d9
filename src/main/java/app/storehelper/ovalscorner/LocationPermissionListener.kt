package app.storehelper.ovalscorner

import android.Manifest
import android.app.Activity
import android.content.DialogInterface

import androidx.core.app.ActivityCompat

/**
 * The rationale dialog's OK button: asks for fine location with request code 1234, the code
 * SignUp.onRequestPermissionsResult resumes sign-in on.
 */
class LocationPermissionListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // 1234 must stay equal to the code SignUp checks, or a grant never resumes sign-in. The
        // rationale closes before the system prompt.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1234)
    }
}
