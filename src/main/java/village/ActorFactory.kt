/*
 * Builds the village's actors and props, each a named, visible actor at a fixed spot in the life
 * part's container. A prop takes two steps: its load method returns a Task that fetches the spine
 * from the landscape's resource group for a callback, and its attach method then wraps that spine.
 * The create methods load and place an actor at once, and grandpa, grandma and the horse also take
 * the part's tap listeners.
 */
package village

import rs.core.task.Task
import rs.lib.mp.spine.SpineObject
import zc.Actor

class ActorFactory(private val part: VillageLifePart) {

    /**
     * Nothing loads at the call; the spine is fetched and the callback fired only when the
     * returned Task is started.
     */
    private fun load(name: String, callback: (SpineObject?) -> Unit) = Task {
        callback(part.getLandscape().getResourceGroup().loadSpine(name))
    }

    fun loadDoor(callback: (SpineObject?) -> Unit) = load("door", callback)

    fun loadWell(callback: (SpineObject?) -> Unit) = load("well", callback)

    fun loadStump(callback: (SpineObject?) -> Unit) = load("stump", callback)

    fun loadTree(callback: (SpineObject?) -> Unit) = load("tree", callback)

    fun loadTreeAdd(callback: (SpineObject?) -> Unit) = load("tree_add", callback)

    fun loadSnowman(callback: (SpineObject?) -> Unit) = load("snowman", callback)

    /**
     * Shows spine in a visible actor named name, at the given spot, in the part's container.
     */
    private fun attach(spine: SpineObject, name: String, spot: Int): Actor {
        // getSpot throws NoSuchElementException for a number the map lacks. The position's first
        // value becomes world x and the second world z.
        val position = part.getSpotMap().getSpot(spot).getPosition().getData()
        return Actor(part.getView(), spine).also {
            it.setName(name)
            it.setWorldX(position[0])
            it.setWorldZ(position[1])
            it.setVisible(true)
            part.getContainer().addChild(it)
        }
    }

    private fun create(name: String, spot: Int) = attach(part.getLandscape().getResourceGroup().loadSpine(name), name, spot)

    fun createGrandpa() = create("grandpa", 0).also { it.onTap += part.grandpaSkinListener }

    fun createDog() = create("dog", 5)

    fun createHorse() = create("horse", 29).also { it.onTap += part.horseColorListener }

    fun createCow() = create("cow", 42)

    fun createPig() = create("pig", 30)

    fun createCat() = create("cat", 8)

    fun createTractor() = create("tractor", 31)

    fun createGrandma() = create("grandma", 34).also { it.onTap += part.grandmaSkinListener }

    // The village has no actors beyond the eight above.
    fun createExtraActors() {}

    fun attachDoor(spine: SpineObject) = attach(spine, "door_spn", 1)

    fun attachWell(spine: SpineObject) = attach(spine, "well_spn", 21)

    fun attachStump(spine: SpineObject) = attach(spine, "stump_spn", 23)

    // The tree sways on track 1, which updateTreeAnimation mixes by the wind.
    fun attachTree(spine: SpineObject) = attach(spine, "tree_spn", 8).also {
        spine.setAnimation(1, "tree/sway", true)
    }

    /**
     * Spot 8 is shared with the tree and the cat.
     */
    fun attachTreeAdd(spine: SpineObject) = attach(spine, "tree_add_spn", 8)

    /**
     * A null spine, as when no recent snowman is kept, attaches nothing and returns no actor.
     */
    fun attachSnowman(spine: SpineObject?) {
        spine?.let { attach(it, "snowman_spn", 24) }
    }
}
