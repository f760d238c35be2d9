/*
 * Lets the user pinch to scale the image view. Every touch is handed to a ScaleGestureDetector,
 * whose callback multiplies a running scaleFactor by each gesture step. It clamps the result
 * between 0.1 and 10 and applies it to the view's scaleX and scaleY.
 */
package app.storehelper.ovalscorner

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.min

class ZoomableImageView(context: Context, attrs : AttributeSet) : AppCompatImageView(context, attrs) {

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFactor *= detector.scaleFactor
            // For example, 8.0 times a step of 1.5 gives 12.0, which is clamped to 10.0.
            scaleFactor = max(0.1f, min(scaleFactor, 10.0f))
            scaleX = scaleFactor
            scaleY = scaleFactor
            return true
        }
    })

    /**
     * Declared after scaleDetector but read only inside onScale, which runs after construction, so
     * it already holds 1.0.
     */
    private var scaleFactor = 1.0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Returning true claims the whole touch sequence, so the detector keeps receiving the
        // moves that follow ACTION_DOWN.
        return true
    }
}
