// Stand-in for the sound device: it plays nothing and logs what starts and stops.
package ih

import rs.core.log

class SoundManager {
    class Sound(val name: String, val path: String?)

    private val playing = mutableMapOf<String, Sound>()

    fun isPlaying(name: String) = name in playing

    fun play(sound: Sound, fadeMs: Int) {
        playing[sound.name] = sound
        log("sound '${sound.name}' started, fade $fadeMs ms")
    }

    fun stop(name: String) {
        if (playing.remove(name) != null) log("sound '$name' stopped")
    }

    fun stopAll() = playing.keys.toList().forEach(::stop)

    fun clear() = playing.clear()
}
