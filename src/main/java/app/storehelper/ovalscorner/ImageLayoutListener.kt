/*
 * Runs once after layout to size an image view, load a picked or captured image into it, and
 * optionally upload a compressed copy to Firebase Storage. The view gets half of maxHeight, then
 * Glide decodes imageUri as a bitmap tied to the PetBreeds lifecycle. The bitmap is shown before
 * any upload, and the upload starts only when contributeImage is true.
 */
package app.storehelper.ovalscorner

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.storage.FirebaseStorage

import java.io.ByteArrayOutputStream

class ImageLayoutListener(
    private val targetView: View,
    private val maxHeight: Int,
    private val imageView: ImageView,
    private val imageUri: Uri?,
    private val breeds: PetBreeds,
    private val label: String,
    private val contributeImage: Boolean,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so later layout passes do not resize or reload the image again.
        targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Half height truncated to an Int, for example maxHeight 1001 gives 500.
        val height = (maxHeight * 0.5).toInt()
        val layoutParams = imageView.layoutParams
        layoutParams.height = height
        imageView.layoutParams = layoutParams

        // With a null URI only the resize happens.
        imageUri?.let {
            // The stored name joins userName and label, so repeats of the same pair write to one
            // path.
            val fileName = "${breeds.userName} - $label"
            Glide.with(breeds).asBitmap().load(it).into(object : CustomTarget<Bitmap?>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    imageView.setImageBitmap(resource)
                    if (contributeImage) {
                        val baos = ByteArrayOutputStream()
                        val compressFormat: Bitmap.CompressFormat
                        val extension: String

                        // WEBP_LOSSY exists only from API 30 (R), so older devices fall back to
                        // JPEG, and the file extension follows whichever format is chosen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            compressFormat = Bitmap.CompressFormat.WEBP_LOSSY
                            extension = "webp"
                        } else {
                            compressFormat = Bitmap.CompressFormat.JPEG
                            extension = "jpg"
                        }

                        // Quality 80 of 100 applies to both formats.
                        resource.compress(compressFormat, 80, baos)
                        val data = baos.toByteArray()

                        FirebaseStorage.getInstance().reference.child("/YOUR_ACCOUNT_ID/breedDetection/$fileName.$extension")
                            .putBytes(data).addOnSuccessListener(UploadSuccessLogger).addOnFailureListener(UploadFailureListener(0))
                    } else Log.d("UploadDebug", "submit image false = $contributeImage")
                }
            })
        }
    }
}
