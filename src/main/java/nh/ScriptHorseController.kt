/*
 * Horse script that starts its scenarios by index.
 */
package nh

import village.ActorScript
import zc.Actor

class ScriptHorseController(actor: Actor) : ActorScript(actor) {

    /**
     * Scenarios 2 to 5 draw the cart (4 and 5 in winter), the others are the horse alone. Unless force
     * is set, a scenario starts only while the horse is at its default.
     */
    fun startScenario(index: Int, force: Boolean) {
        // An empty track 0 gives null, which never equals DEFAULT, so without force nothing
        // starts. Index 3 plays cart/scenario3 and index 1 plays horse/scenario1.
        if (force || actor.getSpineObject().getState().getCurrent(0)?.animation == DEFAULT) {
            play((if (index in 2..5) "cart/scenario" else "horse/scenario") + index, 1)
        }
    }
}
