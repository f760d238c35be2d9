// Stand-in for CameraX's ImageAnalysis: no camera device here, so no frames to analyse; it keeps its settings.
package androidx.camera.core

import android.util.Size

class ImageAnalysis private constructor(val targetResolution: Size?, val backpressureStrategy: Int) : UseCase() {
    class Builder {
        private var targetResolution: Size? = null
        private var backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST

        fun setTargetResolution(resolution: Size): Builder = apply { targetResolution = resolution }

        fun setBackpressureStrategy(strategy: Int): Builder = apply { backpressureStrategy = strategy }

        fun build(): ImageAnalysis = ImageAnalysis(targetResolution, backpressureStrategy)
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}
