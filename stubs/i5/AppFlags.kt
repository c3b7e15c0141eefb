// Stand-in for the host app's flags and number helpers.
package i5

import kotlin.math.sign

object AppFlags {
    var skipActorScripts = false
    var catEnabled = true
}

object DirectionUtil {
    // Direction 1 faces +x, 2 faces -x.
    fun toSign(direction: Int) = when (direction) {
        1 -> 1
        2 -> -1
        else -> 0
    }
}

object NumberUtil {
    fun sign(value: Float) = value.sign.toInt()
}
