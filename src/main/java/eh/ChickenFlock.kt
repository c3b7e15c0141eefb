/*
 * Three chicken actors placed on the view's stage itself, not in the life part's container.
 * Construction adds them, start shows them pecking in a loop, update relights each one by its own
 * distance, and dispose frees them and removes them.
 */
package eh

import hc.ColorTransformUtil
import lc.LandscapeView
import rs.lib.mp.spine.SpineObject
import zc.Actor

class ChickenFlock(private val view: LandscapeView) {

    private val chickens = List(3) { Actor(view, SpineObject("chicken${it + 1}")).also(view.stage::addChild) }

    fun start() = chickens.forEach {
        it.setVisible(true)
        it.getSpineObject().setAnimation(0, "walk/peck", true)
    }

    // The chickens take the context's light, as the pasture cow does.
    fun update() = chickens.forEach {
        val spine = it.getSpineObject()
        ColorTransformUtil.updateColorTransform(view.getContext(), spine.requestColorTransform(), it.distanceMeters, "ground")
        spine.applyColorTransform()
    }

    fun dispose() = chickens.forEach {
        it.dispose()
        view.stage.removeChild(it)
    }
}
