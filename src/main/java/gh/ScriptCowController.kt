/*
 * Cow script with no activity of its own, only the inherited idle default.
 */
package gh

import village.ActorScript
import zc.Actor

class ScriptCowController(actor: Actor) : ActorScript(actor)
