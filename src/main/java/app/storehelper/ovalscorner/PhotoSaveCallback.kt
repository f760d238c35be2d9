/*
 * Handles the result of a CameraX photo save for PetBreeds. On success it stores the saved URI,
 * starts cropping only when that URI is non-null, and closes the camera preview either way; on
 * error it only shows a toast and leaves the camera open.
 */
package app.storehelper.ovalscorner

import android.view.View
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

class PhotoSaveCallback(private val breeds: PetBreeds) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        breeds.photoUri = outputFileResults.savedUri
        if (breeds.photoUri != null) breeds.startCropping()
        breeds.closeCameraPreview()
        breeds.binding.cameraLayout.visibility = View.GONE
        breeds.binding.btnBreedFinder.visibility = View.VISIBLE
    }

    override fun onError(exception: ImageCaptureException) {
        val errorMessage = "Error saving photo: ${exception.message}"
        Toast.makeText(breeds, errorMessage, Toast.LENGTH_SHORT).show()
    }
}
