// Stand-in for CameraX's Preview: no camera device here, so no frames; it keeps the surface provider it is given.
package androidx.camera.core

class Preview private constructor() : UseCase() {
    private var provider: SurfaceProvider? = null

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        provider = surfaceProvider
    }

    /**
     * Unlike CameraX's interface, this declares no onSurfaceRequested.
     */
    interface SurfaceProvider

    class Builder {
        fun build(): Preview = Preview()
    }
}
