// Stand-in for CameraX's UseCase: the base of the use cases a ProcessCameraProvider binds; it knows the camera it is bound to.
package androidx.camera.core

abstract class UseCase {
    internal var camera: Camera? = null
}
