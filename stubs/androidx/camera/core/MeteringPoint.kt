// Stand-in for CameraX's MeteringPoint: a point of the camera's view, in 0..1 of its width and height.
package androidx.camera.core

class MeteringPoint internal constructor(val x: Float, val y: Float)
