// Stand-in for the host's text fields.
package r7

import rs.lib.mp.pixi.DisplayObject

class FontStyle(val font: String, val size: Int)

class TextField(val style: FontStyle) : DisplayObject() {
    var text = ""
        private set

    fun setText(value: String) {
        text = value
    }
}

object TextFieldFactory {
    fun create(style: FontStyle) = TextField(style)
}
