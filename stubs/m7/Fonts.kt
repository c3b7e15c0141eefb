// Stand-in for the host's fonts.
package m7

object Fonts {
    fun getDefaultFont() = "default"
}
