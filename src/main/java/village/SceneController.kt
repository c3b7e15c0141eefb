/*
 * Spots are numbered ground positions read from a text resource. The map stays empty, so every
 * getSpot throws, until update has run.
 */
package village

import q7.Vector2

class SceneController(private val landscape: VillageLandscape) {

    class Spot(private val position: Vector2) {
        fun getPosition() = position
    }

    class SpotMap(private val spots: Map<Int, Spot>) {
        fun getSpot(index: Int) = spots.getValue(index)
    }

    private var spotMap = SpotMap(emptyMap())

    fun getSpotMap() = spotMap

    /**
     * Builds the spot map from the landscape's spots.txt, a line "index x z" a spot.
     */
    fun update() {
        val lines = checkNotNull(landscape.javaClass.getResource("spots.txt")).readText().lines().filter { it.isNotBlank() }
        spotMap = SpotMap(lines.associate { line ->
            val (index, x, z) = line.split(" ")
            // The line "34 40 360" gives spot 34 at (40, 360). A line with fewer than three fields
            // throws, and a repeated index keeps its last line.
            index.toInt() to Spot(Vector2(x.toFloat(), z.toFloat()))
        })
    }
}
