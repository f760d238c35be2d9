// Stand-in for CameraX's FocusMeteringAction: the point a focus request aims at.
package androidx.camera.core

class FocusMeteringAction private constructor(val meteringPointsAf: List<MeteringPoint>) {
    class Builder(private val point: MeteringPoint) {
        fun build(): FocusMeteringAction = FocusMeteringAction(listOf(point))
    }
}
