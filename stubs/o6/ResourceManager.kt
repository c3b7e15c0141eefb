// Stand-in for the host's resources: a group records the spines loaded through it.
package o6

import rs.lib.mp.spine.SpineObject

class ResourceGroup {
    val spines = mutableListOf<SpineObject>()

    fun loadSpine(name: String) = SpineObject(name).also { spines += it }
}

object ResourceManager {
    fun getInstance() = this

    // A group is consistent while none of its disposed spines is still shown in a live container.
    fun checkConsistency(group: ResourceGroup) = group.spines.none { it.isDisposed && it.parent?.isDisposed == false }
}
