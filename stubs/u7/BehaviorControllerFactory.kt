// Stand-in for the engine's behaviours: while an owner's controller is paused, ticks do not reach what it holds.
package u7

import rs.lib.mp.pixi.DisplayObjectContainer

class BehaviorController(private val owner: DisplayObjectContainer) {
    fun setPaused(paused: Boolean) {
        owner.paused = paused
    }

    fun dispose() {
        owner.paused = true
    }
}

object BehaviorControllerFactory {
    fun create(owner: DisplayObjectContainer) = BehaviorController(owner)
}
