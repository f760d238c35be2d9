/*
 * Hides the AboutUs message box with a slide-out animation and, when the message field holds text,
 * opens a dialog whose two choices are handled by ShareOptionListener along with that text. In
 * every case the message button's tint is reset to the color passed in.
 */
package app.storehelper.ovalscorner

import android.content.res.ColorStateList
import android.view.View
import android.view.animation.Animation
import androidx.appcompat.app.AlertDialog

class SlideOutClickListener(
    private val aboutUs: AboutUs,
    private val slideOutAnimation: Animation,
    private val color: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        aboutUs.run {
            binding.layoutMessageBox.startAnimation(slideOutAnimation)
            // The listener is attached after startAnimation is called. setAnimationListener
            // replaces any earlier listener, so repeated clicks leave only one.
            slideOutAnimation.setAnimationListener(MessageBoxSlideOutListener(this))

            val phoneNumber = binding.editTextMessage.text.toString()

            if (phoneNumber.isNotEmpty()) {
                val options =
                    arrayOf<CharSequence>("Send using SMS", "Send using another app")

                val dialog = AlertDialog.Builder(this)
                dialog.setTitle("Choose an option")
                    .setItems(options, ShareOptionListener(this, phoneNumber))
                    .setPositiveButton(R.string.cancel, null)
                    .show()
            }

            val tintedBackground = ColorStateList.valueOf(color)
            binding.buttonMessage.backgroundTintList = tintedBackground
        }
    }
}
