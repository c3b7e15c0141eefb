// Stand-in for the engine's landscape actor: an actor container with a place in the landscape's world.
package yo.lib.mp.gl.landscape.actor

import lc.LandscapeView
import rs.lib.mp.gl.actor.ActorContainer
import rs.lib.mp.pixi.DisplayObject

open class LandscapeActor(val view: LandscapeView, content: DisplayObject) : ActorContainer() {
    @set:JvmName("assignWorldX")
    var worldX = 0f
    @set:JvmName("assignWorldY")
    var worldY = 0f
    var worldZ = 0f
        private set
    var isVisible = false
        private set
    var zOrderUpdateEnabled = false
        private set

    init {
        this.content = content
    }

    fun setWorldX(value: Float) {
        worldX = value
    }

    fun setWorldY(value: Float) {
        worldY = value
    }

    fun setWorldZ(value: Float) {
        worldZ = value
    }

    fun setVisible(value: Boolean) {
        isVisible = value
    }

    fun setZOrderUpdateEnabled(value: Boolean) {
        zOrderUpdateEnabled = value
    }
}
