// Stand-in for the engine's context helpers: the light's colour transform and what a context change touched.
package hc

import lc.LandscapeContext

object ColorTransformUtil {
    fun updateColorTransform(context: LandscapeContext, transform: FloatArray, distanceMeters: Float, layer: String) =
        transform.fill(context.light)
}

class LandscapeContextDelta(val all: Boolean = false, val light: Boolean = false)
