/*
 * Drags the image with one finger and zooms it with two by editing a Matrix shown as imageMatrix.
 * Touch events set a mode: a first finger starts a drag, a second finger switches to zoom, and any
 * lift ends both. Move events then translate or rescale the matrix and assign it back.
 */
package app.storehelper.ovalscorner.utils

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.sqrt

class PinchZoomImageView(
    context: Context,
    attributeSet: AttributeSet
) : AppCompatImageView(context, attributeSet) {

    object Constants {
        const val NONE = 0
        const val DRAG = 1
        const val ZOOM = 2
    }

    private var mode = Constants.NONE

    private var matrix = Matrix()
    private var last = PointF()
    private var start = PointF()
    /**
     * These are bounds on the matrix's x scale; a zoom step that would leave the range 1 to 4 is
     * ignored, not clamped.
     */
    private var minScale = 1f
    private var maxScale = 4f
    /**
     * Holds a snapshot of the matrix taken when a zoom starts, and its MSCALE_X is the base scale
     * for the whole gesture.
     */
    private var matrixValues = FloatArray(9)

    init {
        isClickable = true
        scaleX = 1f
        scaleY = 1f

        scaleType = ImageView.ScaleType.MATRIX
        imageMatrix = matrix

        setOnTouchListener { _, motionEvent ->
            when (motionEvent.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    matrix.set(imageMatrix)
                    start.set(motionEvent.x, motionEvent.y)
                    mode = Constants.DRAG
                    true
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    // The starting finger spacing is the baseline of the zoom ratio, and the
                    // current scale is read from the matrix so the zoom goes on from it.
                    last.set(spacing(motionEvent), spacing(motionEvent))
                    imageMatrix.getValues(matrixValues)
                    mode = Constants.ZOOM
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (mode == Constants.ZOOM) {
                        // Example: a starting spacing of 100 px, a current spacing of 200 px and a
                        // base scale of 1.5 give 3.0. A starting spacing of 0 gives Infinity or
                        // NaN, which fails the range check.
                        val currentValue = (spacing(motionEvent) / last.y) * matrixValues[Matrix.MSCALE_X]
                        if (currentValue <= maxScale && minScale <= currentValue) {
                            // setScale replaces the whole matrix, so the result carries no earlier
                            // drag offset and scales about the view centre.
                            matrix.setScale(currentValue, currentValue, width / 2f, height / 2f)
                        }
                        else {
                            return@setOnTouchListener true
                        }
                    }
                    else if (mode == Constants.DRAG) {
                        matrix.set(imageMatrix)
                        matrix.postTranslate((motionEvent.x - start.x), (motionEvent.y - start.y))
                        // The matrix already holds the moves so far, so the next one adds only
                        // the distance from here.
                        start.set(motionEvent.x, motionEvent.y)
                    }
                    else {
                        return@setOnTouchListener true
                    }
                    imageMatrix = matrix
                    true
                }

                // Lifting any finger ends the gesture, so after a zoom the remaining finger does
                // not drag until a new ACTION_DOWN.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                    mode = Constants.NONE
                    true
                }

                else -> true
            }
        }
    }

    private fun spacing(event: MotionEvent): Float {
        val x = (event.getX(0) - event.getX(1))
        val y = (event.getY(0) - event.getY(1))
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }
}
