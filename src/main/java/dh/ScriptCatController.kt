/*
 * Cat script: a single stretch or a single turn, each ending at the idle default.
 */
package dh

import village.ActorScript
import zc.Actor

class ScriptCatController(actor: Actor) : ActorScript(actor) {

    fun startExtra() = play("extra/stretch", 1)

    fun startTurns() = play("turns/turn", 1)
}
