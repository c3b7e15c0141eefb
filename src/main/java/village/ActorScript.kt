/*
 * Base of all the actor scripts. play chains repeats through each completion callback and at the
 * end restores the default on the actor that played.
 */
package village

import zc.Actor

/**
 * The rule all the actor scripts share: a running script keeps its actor at the default animation, and an
 * activity plays on track 0 its count of times, then the actor returns to the default.
 */
abstract class ActorScript(protected val actor: Actor) : Runnable {

    override fun run() = startDefault()

    fun startDefault() {
        actor.getSpineObject().setAnimation(0, DEFAULT, true)
    }

    /**
     * Counting down from times, a count of 3 plays three times and calls onDone after the third;
     * 0, 1 or a negative count plays once.
     */
    protected fun play(name: String, times: Int, target: Actor = actor, onDone: () -> Unit = {}) {
        target.getSpineObject().setAnimation(0, name, false).onComplete = {
            if (times > 1) {
                play(name, times - 1, target, onDone)
            } else {
                target.getSpineObject().setAnimation(0, DEFAULT, true)
                onDone()
            }
        }
    }

    companion object {
        const val DEFAULT = "idle/default"
    }
}
