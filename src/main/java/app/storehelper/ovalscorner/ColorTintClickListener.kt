/*
 * Shows the AboutUs message box with an animation when clicked and tints the message button by
 * whether the message field is empty, using the two colors passed in.
 */
package app.storehelper.ovalscorner

import android.content.res.ColorStateList
import android.view.View
import android.view.animation.Animation

class ColorTintClickListener(private val aboutUs: AboutUs, private val animation: Animation, private val emptyColor : Int, private val filledColor : Int) : View.OnClickListener {

    override fun onClick(view: View) {
        aboutUs.run {
            // The box is made visible before the animation starts, so the animation is drawn.
            binding.layoutMessageBox.visibility = View.VISIBLE
            binding.layoutMessageBox.startAnimation(animation)

            val phoneNumber = binding.editTextMessage.text.toString()

            // Only a truly empty field picks emptyColor; any text, even a single space, picks
            // filledColor.
            val color = if (phoneNumber == "") emptyColor else filledColor
            val tintedBackground = ColorStateList.valueOf(color)
            binding.buttonMessage.backgroundTintList = tintedBackground
        }
    }
}
