/*
 * Grandma's wave, milking and mona each repeat n times; only mona calls onDone, after its last
 * repeat.
 */
package jh

import village.ActorScript
import zc.Actor

class ScriptGrandmaController(actor: Actor) : ActorScript(actor) {

    fun startExtra(n: Int) = play("extra/wave", n)

    fun startMona(n: UInt, onDone: () -> Unit) = play("mona/pose", n.toInt(), onDone = onDone)

    fun startMilking(n: Int) = play("milking/milk", n)
}
