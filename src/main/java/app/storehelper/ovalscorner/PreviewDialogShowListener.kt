package app.storehelper.ovalscorner

import android.content.DialogInterface
import android.net.Uri
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

/**
 * Once the results dialog shows, the next layout pass sizes the picture to half the screen height,
 * shows it and, when contributing is on, uploads it under the label.
 */
class PreviewDialogShowListener(
    private val dialog: AlertDialog,
    private val breeds: PetBreeds,
    private val imageView: ImageView,
    private val imageUri: Uri?,
    private val label: String,
    private val contributeImage: Boolean,
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        val decorView = dialog.window!!.decorView
        // Sizing waits for a layout pass because the decor view is not yet measured when onShow
        // runs.
        decorView.viewTreeObserver.addOnGlobalLayoutListener(
            ImageLayoutListener(decorView, breeds.resources.displayMetrics.heightPixels, imageView, imageUri, breeds, label, contributeImage)
        )
        // Forces that pass even when no other layout is pending.
        decorView.requestLayout()
    }
}
