// Stand-in for the Spine runtime: there is no skeleton data, so every animation lasts one second; it logs
// what it would show (animations, loops, ends, skins, mix alpha, colour).
package rs.lib.mp.spine

import rs.core.log
import rs.lib.mp.pixi.DisplayObject

class TrackEntry(private val owner: SpineObject, val animation: String, loop: Boolean) {
    var loop = loop
        set(value) {
            field = value
            log("${owner.name}: '$animation' loop=$value")
        }
    var timeScale = 1f
        private set
    var trackTime = 0f
        private set
    var alpha = 1f
        private set
    var onComplete: (() -> Unit)? = null

    fun setTimeScale(value: Float) {
        timeScale = value
    }

    fun setTrackTime(value: Float) {
        trackTime = value
    }

    fun setAlpha(value: Float) {
        alpha = value
        log("${owner.name}: '$animation' alpha=$value")
    }

    fun tick(seconds: Float) {
        if (trackTime >= 1f && !loop) return
        trackTime += seconds * timeScale
        if (trackTime < 1f) return
        if (loop) {
            trackTime -= 1f
        } else {
            log("${owner.name}: '$animation' ended")
            onComplete?.invoke()
        }
    }
}

class AnimationState(private val owner: SpineObject) {
    private val tracks = mutableMapOf<Int, TrackEntry>()

    fun getCurrent(track: Int) = tracks[track]

    fun setAnimation(track: Int, name: String, loop: Boolean): TrackEntry {
        log("${owner.name}: track $track '$name' loop=$loop")
        return TrackEntry(owner, name, loop).also { tracks[track] = it }
    }

    fun tick(seconds: Float) = tracks.values.toList().forEach { it.tick(seconds) }
}

class Skeleton(private val owner: SpineObject) {
    var skin = "default"
        private set

    fun setSkin(name: String) {
        skin = name
        log("${owner.name}: skin '$name'")
    }

    /**
     * An empty body, since this stub has no skeleton data; in the Spine runtime this call puts
     * every bone and slot back to its setup pose.
     */
    fun setToSetupPose() {}
}

class SpineObject(name: String) : DisplayObject() {
    val skeleton = Skeleton(this)
    private val state = AnimationState(this)
    private val requested = floatArrayOf(1f, 1f, 1f)
    var colorTransform = requested.copyOf()
        private set

    init {
        this.name = name
    }

    fun getState() = state

    fun setAnimation(track: Int, name: String, loop: Boolean) = state.setAnimation(track, name, loop)

    fun requestColorTransform() = requested

    fun applyColorTransform() {
        colorTransform = requested.copyOf()
        log("$name: colour ${colorTransform.joinToString()}")
    }

    override fun tick(seconds: Float) = state.tick(seconds)
}
