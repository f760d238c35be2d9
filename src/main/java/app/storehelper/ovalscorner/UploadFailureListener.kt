package app.storehelper.ovalscorner

import android.util.Log

import app.storehelper.ovalscorner.repository.StaffRepository

import com.google.android.gms.tasks.OnFailureListener

class UploadFailureListener(val type: Int) :
    OnFailureListener {
    /**
     * Type 0 only logs the upload error; any other type hands the error to StaffRepository.
     */
    override fun onFailure(e: Exception) {
        when (type) {
            0 -> {
                // Handle image upload failure
                Log.e("FirebaseStorage", "Error uploading image to Firebase: ${e.message}")
            }

            else -> {
                StaffRepository.onGroomerListError(e)
            }
        }
    }
}
