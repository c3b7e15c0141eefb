// Stand-in for the host's actor containers: a container that shows one content and faces a direction.
package rs.lib.mp.gl.actor

import rs.core.log
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer

open class ActorContainer : DisplayObjectContainer() {
    var direction = 0
        private set
    var content: DisplayObject? = null
        set(value) {
            field?.let(::removeChild)
            field = value
            value?.let(::addChild)
        }

    fun setDirection(value: Int) {
        if (value != direction) log("$name: direction $value")
        direction = value
    }
}

object ActorUtil {
    // Actors in a prepared container take taps.
    fun prepare(container: DisplayObjectContainer) {
        container.interactive = true
    }
}
