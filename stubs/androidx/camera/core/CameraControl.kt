// Stand-in for CameraX's CameraControl: no camera device here; each request is done at once and its state recorded.
package androidx.camera.core

class CameraControl internal constructor(private val info: CameraInfo) {
    var torchEnabled = false
        private set
    var linearZoom = 0f
        private set
    var focusPoint: MeteringPoint? = null
        private set

    /** The torch only lights on a lens with a flash unit. */
    fun enableTorch(torch: Boolean) {
        torchEnabled = torch && info.hasFlashUnit()
    }

    /** Values outside 0..1 are refused and leave the zoom as it was. */
    fun setLinearZoom(linearZoom: Float) {
        if (linearZoom in 0f..1f) this.linearZoom = linearZoom
    }

    fun startFocusAndMetering(action: FocusMeteringAction) {
        focusPoint = action.meteringPointsAf.first()
    }
}
