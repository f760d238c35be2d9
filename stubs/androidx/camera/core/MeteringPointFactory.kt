// Stand-in for CameraX's MeteringPointFactory: turns a view's coordinates into a MeteringPoint.
package androidx.camera.core

abstract class MeteringPointFactory {
    abstract fun createPoint(x: Float, y: Float): MeteringPoint
}
