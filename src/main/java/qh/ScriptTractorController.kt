/*
 * Tractor script with one activity, driving the field n times.
 */
package qh

import village.ActorScript
import zc.Actor

class ScriptTractorController(actor: Actor) : ActorScript(actor) {

    fun startDrive(n: Int) = play("drive/field", n)
}
