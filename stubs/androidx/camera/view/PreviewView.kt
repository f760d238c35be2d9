// Stand-in for CameraX's PreviewView: no camera device here, so it shows no frames; a plain FrameLayout that layouts
// can hold, giving a surface provider and metering points in 0..1 of its own size.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}

    val meteringPointFactory: MeteringPointFactory = object : MeteringPointFactory() {
        override fun createPoint(x: Float, y: Float): MeteringPoint = MeteringPoint(fraction(x, width), fraction(y, height))
    }

    private fun fraction(position: Float, size: Int): Float = if (size > 0) (position / size).coerceIn(0f, 1f) else 0.5f
}
