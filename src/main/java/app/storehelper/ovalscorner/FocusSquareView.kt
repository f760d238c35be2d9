/*
 * Custom view that draws four short white strokes around its centre, a crosshair-like focus mark
 * with an empty middle, recomputed from the current size on every draw.
 */
package app.storehelper.ovalscorner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class FocusSquareView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    @JvmField
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = width / 2f
        val centerY = height / 2f

        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f

        // Draw focus square UI
        canvas.drawLine(centerX + 100f, centerY, centerX + 150f, centerY, paint)
        // Each tick spans 100 to 150 px from the centre; on a 1080×1920 view the centre is (540,
        // 960), so this left tick runs from x 390 to 440.
        canvas.drawLine(centerX - 150f, centerY, centerX - 100f, centerY, paint)
        canvas.drawLine(centerX, centerY + 100f, centerX, centerY + 150f, paint)
        canvas.drawLine(centerX, centerY - 150f, centerX, centerY - 100f, paint)
    }
}
