// Stand-in for the engine's Spine actor: a landscape actor that shows one SpineObject, runs a script and takes taps.
package zc

import lc.LandscapeView
import rs.core.event.EventListener
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.spine.SpineObject
import yo.lib.mp.gl.landscape.actor.LandscapeActor

class Actor(view: LandscapeView, private val spine: SpineObject) : LandscapeActor(view, spine) {
    var script: Runnable? = null
    val onTap = mutableListOf<EventListener<InteractionEvent>>()
    val distanceMeters get() = worldZ / 100f

    fun getSpineObject() = spine

    fun runScript(value: Runnable) {
        script = value
        value.run()
    }

    // The spine is there from the start, so the actor is ready at once.
    fun onReady(callback: (Actor) -> Unit) = callback(this)

    fun tap() {
        if (parent?.interactive == true) onTap.forEach { it.onEvent(InteractionEvent(this)) }
    }
}
