// Stand-in for TensorFlow Lite's Interpreter: TFLite's native libraries don't load here, so this one runs a tiny linear
// model of its own format on the input. The model (all numbers little-endian):
//   bytes 0-3 "TFLS" | int32 classes C | int32 features F = 3*G*G | float32 weights [C][F] | float32 biases [C]
// Input: a ByteBuffer of float32 R, G, B values (0..255) of an S x S image, row by row, in the buffer's byte order,
// read from index 0. Features: the mean R, G, B / 255 of each cell of a G x G grid (cells row by row, channels R, G, B).
// Output: Array(1) { FloatArray(C) } gets softmax(weights . features + biases).
package org.tensorflow.lite

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * options is never read here, so setNumThreads changes nothing, unlike TensorFlow Lite, where the
 * Options passed in set how many threads the interpreter runs on.
 */
class Interpreter(model: ByteBuffer, options: Options?) {
    private val classes: Int
    private val grid: Int
    private val weights: Array<FloatArray>
    private val biases: FloatArray

    init {
        val data = model.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val start = data.position()
        require(data.remaining() >= 12 && (0 until 4).map { data.get(start + it).toInt().toChar() }.joinToString("") == MAGIC) {
            "Not a model: the buffer does not start with $MAGIC"
        }
        classes = data.getInt(start + 4)
        val features = data.getInt(start + 8)
        grid = sqrt(features / 3.0).roundToInt()
        require(classes > 0 && grid > 0 && 3 * grid * grid == features) { "Bad model header: $classes classes, $features features" }
        require(data.remaining() == 12 + 4 * classes * (features + 1)) { "Model size does not match its header" }
        data.position(start + 12)
        weights = Array(classes) { FloatArray(features) { data.float } }
        biases = FloatArray(classes) { data.float }
    }

    fun run(input: Any?, output: Any?) {
        require(input is ByteBuffer) { "Input must be a ByteBuffer of float32 RGB values" }
        val scores = (output as? Array<*>)?.singleOrNull() as? FloatArray
        require(scores != null && scores.size == classes) { "Output must be Array(1) { FloatArray($classes) }" }
        val side = sqrt(input.capacity() / 12.0).roundToInt()
        require(side >= grid && side * side * 12 == input.capacity()) { "Input must hold a square RGB image of float32 values" }
        val pixels = input.duplicate().order(input.order())
        val sums = FloatArray(3 * grid * grid)
        val counts = IntArray(grid * grid)
        for (y in 0 until side) for (x in 0 until side) {
            val cell = y * grid / side * grid + x * grid / side
            counts[cell]++
            for (channel in 0 until 3) sums[cell * 3 + channel] += pixels.getFloat(((y * side + x) * 3 + channel) * 4)
        }
        val features = FloatArray(sums.size) { sums[it] / (counts[it / 3] * 255f) }
        val logits = FloatArray(classes) { k -> biases[k] + weights[k].indices.sumOf { (weights[k][it] * features[it]).toDouble() }.toFloat() }
        val max = logits.max()
        val exps = logits.map { exp((it - max).toDouble()) }
        val total = exps.sum()
        exps.forEachIndexed { k, e -> scores[k] = (e / total).toFloat() }
    }

    /** Holds no native memory here, so there is nothing to free. */
    fun close() {}

    class Options {
        var numThreads = -1
            private set

        fun setNumThreads(numThreads: Int): Options = apply { this.numThreads = numThreads }
    }

    private companion object {
        const val MAGIC = "TFLS"
    }
}
