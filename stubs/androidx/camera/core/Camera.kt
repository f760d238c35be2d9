// Stand-in for CameraX's Camera: no camera device here; a bound camera is its controls and its facts.
// The back lens is taken to have a flash unit and the front lens none, as on most phones.
package androidx.camera.core

class Camera internal constructor(selector: CameraSelector) {
    val cameraInfo = CameraInfo(selector.lensFacing == CameraSelector.LENS_FACING_BACK)
    val cameraControl = CameraControl(cameraInfo)
}
