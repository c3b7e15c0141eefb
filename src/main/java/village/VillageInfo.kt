/*
 * Culture is WEST only when customJson's culture is "west"; any other value, including an absent
 * one, gives RUSSIAN.
 */
package village

import lc.LandscapeInfo

class VillageInfo(private val info: LandscapeInfo) {

    enum class Culture { WEST, RUSSIAN }

    fun getCulture() = if (info.customJson["culture"] == "west") Culture.WEST else Culture.RUSSIAN
}
