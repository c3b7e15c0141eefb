/*
 * Two holders that keep nothing but the view they are built with.
 */
package fh

import lc.LandscapeView

// The door and the bench: the life part only creates them.
class DoorController(val view: LandscapeView)

class BenchController(val view: LandscapeView)
