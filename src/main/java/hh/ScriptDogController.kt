/*
 * Dog script whose one activity is a single bark, then the idle default.
 */
package hh

import village.ActorScript
import zc.Actor

class ScriptDogController(actor: Actor) : ActorScript(actor) {

    fun startExtra() = play("extra/bark", 1)
}
