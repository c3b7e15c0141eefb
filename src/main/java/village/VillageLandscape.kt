/*
 * Owns the village life part, named life, and its culture info; attach runs the base attach first,
 * then poses the actors.
 */
package village

import lc.Landscape
import lc.LandscapeInfo
import lc.LandscapeView

class VillageLandscape(view: LandscapeView, info: LandscapeInfo) : Landscape(view, info) {

    private val villageInfo = VillageInfo(info)

    override val part = VillageLifePart(this, "life")

    fun getVillageInfo() = villageInfo

    override fun attach() {
        super.attach()
        part.bindActorPoses()
    }
}
