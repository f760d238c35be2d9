package app.storehelper.ovalscorner

import android.Manifest
import android.content.DialogInterface

import androidx.core.app.ActivityCompat

/**
 * Type 1 is the camera rationale's OK: it asks for the camera permission again.
 */
class PetBreedsDialogClickListener(private val activity: PetBreeds, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        // Other types do nothing here. The request code comes from PetBreeds, so its result
        // handler recognises the answer.
        if (type == 1) ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), activity.cameraRequestCode)
    }
}
