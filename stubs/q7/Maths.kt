// Stand-in for the host's maths types.
package q7

object MathUtil {
    fun normalize(value: Float, min: Float, max: Float) = (value - min) / (max - min)
}

data class Rgba(val r: Float, val g: Float, val b: Float, val a: Float)

class Vector2(x: Float, y: Float) {
    private val data = floatArrayOf(x, y)

    fun getData() = data
}
