/*
 * Maps each of grandpa's activities to a track-0 animation and a count for ActorScript.play.
 * Counts given as UInt go through toInt. A count of 0 or 1 plays once, because play repeats only
 * while the count is above 1. Only the snowman and the dog play report their end through onDone.
 */
package lh

import village.ActorScript
import zc.Actor

class ScriptGrandpaController(actor: Actor) : ActorScript(actor) {

    fun startExtra() = play("extra/stretch", 1)

    // Activities 0 to 3: the bench, the guitar, the balalayka and the book.
    fun startBenchActivity(activity: Int, n: Int) = play("bench/" + listOf("sit", "guitar", "balalayka", "book")[activity], n)

    fun startCup(n: UInt) = play("cup/drink", n.toInt())

    fun startTree(n: Int) = play("tree/water", n)

    fun startSnowman(n: UInt, onDone: () -> Unit) = play("snowman/build", n.toInt(), onDone = onDone)

    fun startSunbathe(n: Int) = play("sunbathe/lie", n)

    /**
     * Stage 2 plays artist/stage2, and with the default n of 1 it plays once.
     */
    fun startArtist(stage: Int, n: Int = 1) = play("artist/stage$stage", n)

    fun startTambourine(n: Int) = play("tambourine/play", n)

    fun startSwim(duck: Boolean) = play(if (duck) "swim/duck" else "swim/crawl", 1)

    fun startSleigh(n: Int) = play("sleigh/ride", n)

    fun startThinking(n: Int) = play("thinking/think", n)

    fun startSkating(n: Int) = play("skating/skate", n)

    fun startBucket() = play("bucket/carry", 1)

    fun startSpade(n: Int) = play("spade/dig", n)

    fun startFishing() = play("fishing/fish", 1)

    fun startKite() = play("kite/fly", 1)

    fun startAxe() = play("axe/chop", 1)

    fun startMushroom(n: Int) = play("mushroom/pick", n)

    fun startSki(n: Int) = play("ski/ski", n)

    fun startScythe() = play("scythe/mow", 1)

    fun startYoga(n: Int) = play("yoga/pose", n)

    fun startPigChase() = play("pig_chase/run", 1)

    fun startTurns() = play("turns/turn", 1)

    /**
     * Both plays start at once on separate actors. Each repeats n times and returns to its own
     * default. onDone follows grandpa's last throw, not the dog's last fetch.
     */
    fun startDogPlay(dog: Actor, n: UInt, onDone: () -> Unit) {
        play("dog_play/fetch", n.toInt(), dog)
        play("dog_play/throw", n.toInt(), onDone = onDone)
    }

    fun startWorkout(n: Int) = play("workout/exercise", n)
}
