// Stand-in for CameraX's CameraInfo: answers what the bound lens has (see Camera for the flash choice).
package androidx.camera.core

class CameraInfo internal constructor(private val flashUnit: Boolean) {
    fun hasFlashUnit(): Boolean = flashUnit
}
