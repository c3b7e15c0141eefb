// Stand-in for the host's renderer: a display tree that draws nothing; ticks pass down it unless a container is paused.
package rs.lib.mp.pixi

open class DisplayObject {
    @set:JvmName("assignName")
    var name = ""
    var parent: DisplayObjectContainer? = null
    var x = 0f
    var pivotY = 0f
    var isDisposed = false
        private set

    fun setName(value: String) {
        name = value
    }

    open fun tick(seconds: Float) {}

    open fun dispose() {
        isDisposed = true
    }
}

open class DisplayObjectContainer : DisplayObject() {
    val children = mutableListOf<DisplayObject>()
    var interactive = false
    var paused = false

    fun addChild(child: DisplayObject) {
        child.parent?.removeChild(child)
        children += child
        child.parent = this
    }

    fun removeChild(child: DisplayObject) {
        if (children.remove(child)) child.parent = null
    }

    fun getChildByName(name: String) = children.find { it.name == name } as? DisplayObjectContainer

    fun getChildByNameOrNullRecursive(name: String): DisplayObjectContainer? =
        getChildByName(name) ?: children.firstNotNullOfOrNull { (it as? DisplayObjectContainer)?.getChildByNameOrNullRecursive(name) }

    fun disposeChildren() = children.toList().forEach {
        it.dispose()
        removeChild(it)
    }

    override fun tick(seconds: Float) {
        if (!paused) children.toList().forEach { it.tick(seconds) }
    }

    override fun dispose() {
        disposeChildren()
        super.dispose()
    }
}

class ColorRectangle : DisplayObject() {
    var color = 0
        private set

    fun setColor(value: Int) {
        color = value
    }

    fun setSize(size: Float) {
        pivotY = size / 2
    }
}

class InteractionEvent(val target: DisplayObject)
