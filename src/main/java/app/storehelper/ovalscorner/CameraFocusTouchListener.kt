/*
 * Moves a focus indicator under the finger on the PetBreeds camera preview and requests
 * tap-to-focus. Down and move events centre the indicator on the touch point and up hides it. Only
 * the first down event starts CameraX focus and metering, at a point built by the preview's
 * metering point factory.
 */
package app.storehelper.ovalscorner

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.FocusMeteringAction

class CameraFocusTouchListener(
    private val breeds: PetBreeds
): View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val binding = breeds.binding
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Subtracting half the indicator's size centres it on the touch; for example, a
                // 100px-wide indicator touched at x=300 gets translationX 250.
                binding.tapToFocus.translationX = event.x - binding.tapToFocus.width / 2f
                binding.tapToFocus.translationY = event.y - binding.tapToFocus.height / 2f
                binding.tapToFocus.visibility = View.VISIBLE
            }
            MotionEvent.ACTION_MOVE -> {
                binding.tapToFocus.translationX = event.x - binding.tapToFocus.width / 2f
                binding.tapToFocus.translationY = event.y - binding.tapToFocus.height / 2f
                binding.tapToFocus.visibility = View.VISIBLE
            }
            MotionEvent.ACTION_UP -> {
                binding.tapToFocus.visibility = View.GONE
            }
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            val factory = binding.previewView.meteringPointFactory
            val point = factory.createPoint(event.x, event.y)
            val focusAction = FocusMeteringAction.Builder(point).build()
            // camera is null until the camera is bound; in that case the tap moves the indicator
            // but requests no focus.
            breeds.camera?.cameraControl?.startFocusAndMetering(focusAction)
        }
        // Returning true consumes the gesture so that move and up events keep arriving; only
        // ACTION_CANCEL returns false.
        return event.action != MotionEvent.ACTION_CANCEL
    }
}
