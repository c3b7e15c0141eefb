/*
 * Drives a village landscape through load, attach, ticks, actions, taps, and weather and context
 * signals, then checks the life part's actors, spines, sounds and scene. Each test builds its own
 * view, info and landscape, but AppFlags is one shared object, so its flags are restored after
 * every test. Time moves only through landscape.tick, in frames of 1/8 s. Wind, rain and light
 * reach the part only when their signals are dispatched.
 */
package village

import hc.LandscapeContextDelta
import i5.AppFlags
import lc.LandscapeInfo
import lc.LandscapeView
import lc.Season
import lh.ScriptGrandpaController
import nh.ScriptHorseController
import q7.Rgba
import q7.Vector2
import rs.core.event.DeltaEvent
import village.ActorScript.Companion.DEFAULT
import zc.Actor
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class VillageLifePartTest {

    private val view = LandscapeView()
    private val info = LandscapeInfo()
    private val landscape = VillageLandscape(view, info)
    private val part = landscape.part
    private val context = view.getContext()

    /**
     * Runs after each test, because a flag left set would change which scripts the next test's
     * actors get.
     */
    @AfterTest
    fun resetFlags() {
        AppFlags.skipActorScripts = false
        AppFlags.catEnabled = true
    }

    /**
     * Uses landscape.attach rather than part.attach, so the actor poses are bound too.
     */
    private fun start() {
        part.load()
        landscape.attach()
    }

    /**
     * An absent child fails the cast, so looking up a missing actor fails the test here.
     */
    private fun actor(name: String) = part.getContainer().getChildByName(name) as Actor

    private fun track0(name: String) = actor(name).getSpineObject().getState().getCurrent(0)?.animation

    /**
     * Records the skin after each tap, so the list starts from the first change, not from the
     * starting skin.
     */
    private fun taps(name: String, count: Int) = (1..count).map {
        actor(name).tap()
        actor(name).getSpineObject().skeleton.skin
    }

    private fun wind(speed: Float) {
        context.wind = speed
        context.getWeather().onChange.dispatch(null)
    }

    /**
     * Rain goes through the weather controller's signal, not the weather's own signal that wind
     * uses.
     */
    private fun rain(on: Boolean) {
        context.getWeather().current.precipitation.rain = on
        view.getWeatherController().onChange.dispatch(null)
    }

    @Test
    fun `load takes the snowman only when built within a week`() {
        // 604800000 ms is seven days, so the build sits exactly at the week's edge and the snowman
        // is still expected. A fresh info with no timestamp gives no snowman.
        info.customJson["snowman_build_timestamp"] = context.moment.getTimeMs() - 604800000L
        assertTrue(part.load().isFinished)
        assertNotNull(part.treeSpine)
        assertNotNull(part.snowmanSpine)
        val old = VillageLandscape(view, LandscapeInfo()).part
        old.load()
        assertNull(old.snowmanSpine)
    }

    @Test
    fun `attach shows the spines in their containers and starts the scripts`() {
        info.customJson["snowman_build_timestamp"] = context.moment.getTimeMs()
        start()
        for (name in listOf("door", "well", "stump", "tree", "tree_add", "snowman")) {
            assertEquals(name, actor(name + "_spn").getSpineObject().name)
        }
        assertEquals("tree/sway", part.treeSpine!!.getState().getCurrent(1)!!.animation)
        assertTrue(part.grandpaActor.script is ScriptGrandpaController)
        assertNotNull(actor("cat").script)
    }

    @Test
    fun `skipActorScripts leaves only the horse its script, so every action answers false, and no cat script does no harm`() {
        AppFlags.skipActorScripts = true
        start()
        assertTrue(part.horseActor.script is ScriptHorseController)
        assertNull(part.grandpaActor.script)
        assertNull(part.dogActor.script)
        assertFalse(part.runAction("horse"))
        // Flags are reset before the second attach so that only catEnabled differs. detach comes
        // first because the part is still attached.
        resetFlags()
        AppFlags.catEnabled = false
        part.detach()
        landscape.attach()
        assertNull(actor("cat").script)
        assertTrue(part.runAction("cat"))
    }

    @Test
    fun `taps cycle grandpa's and grandma's skins and the horse's colours, wrapping`() {
        start()
        assertEquals(listOf("naked_flowers", "naked_gray", "naked_strip", "normal", "winter", "holiday"), taps("grandpa", 6))
        assertEquals(listOf("swim", "winter", "russian"), taps("grandma", 3))
        assertEquals(listOf("white", "grey", "brown", "black", "white"), taps("horse", 5))
    }

    @Test
    fun `the west culture has its own skins`() {
        info.customJson["culture"] = "west"
        start()
        assertEquals(listOf("naked_flowers", "naked_gray", "naked_strip", "winter", "american"), taps("grandpa", 5))
        assertEquals(listOf("swim", "winter", "american"), taps("grandma", 3))
    }

    @Test
    fun `an action plays its activity, then the actor returns to its default, and mona ends in painting`() {
        start()
        assertTrue(part.runAction("guitar"))
        assertEquals("bench/guitar", track0("grandpa"))
        // Eight frames later, grandpa is expected back at the default.
        landscape.tick(1f)
        assertEquals(DEFAULT, track0("grandpa"))
        // The test checks the dog, not grandpa, because dog play also drives the dog's own track
        // 0.
        assertTrue(part.runAction("dog_play"))
        assertEquals("dog_play/fetch", track0("dog"))
        assertTrue(part.runAction("mona"))
        // Three seconds on, grandpa is expected to be painting, and two seconds after that back at
        // the default.
        landscape.tick(3f)
        assertEquals("artist/stage1", track0("grandpa"))
        landscape.tick(2f)
        assertEquals(DEFAULT, track0("grandpa"))
    }

    @Test
    fun `runAction answers false to unknown, null and a detached part`() {
        // A part that was never loaded or attached is detached, so it refuses the action.
        assertFalse(part.runAction("guitar"))
        start()
        assertFalse(part.runAction("nothing"))
        assertFalse(part.runAction(null))
        part.detach()
        assertFalse(part.runAction("guitar"))
    }

    @Test
    fun `a paused landscape holds the activities, from attach and from setActive`() {
        // Calling setPlay before attach only records the pause, since setActive reaches only an
        // attached part. This half of the test therefore checks that attach itself honours the
        // pause.
        landscape.setPlay(false)
        start()
        part.runAction("swim")
        landscape.tick(3f)
        assertEquals("swim/crawl", track0("grandpa"))
        landscape.setPlay(true)
        landscape.tick(1f)
        assertEquals(DEFAULT, track0("grandpa"))
        part.runAction("duck")
        // Pausing after the duck swim has started holds it through setActive.
        landscape.setPlay(false)
        landscape.tick(1f)
        assertEquals("swim/duck", track0("grandpa"))
    }

    @Test
    fun `wind sways the tree and starts the storm`() {
        start()
        wind(10f)
        // At wind 10 the sway alpha is expected at −100/225, about −0.444. The storm time scale is
        // expected at 0.35 + 1.2 × (0.444 − 0.2) / 0.8, about 0.717.
        assertEquals(-100f / 225f, part.treeSpine!!.getState().getCurrent(1)!!.alpha, 1e-6f)
        val storm = actor("tree_add_spn").getSpineObject().getState().getCurrent(0)!!
        assertEquals("autumn_storm_leaf2", storm.animation)
        assertEquals(0.35f + 1.2f * (100f / 225f - 0.2f) / 0.8f, storm.timeScale, 1e-6f)
        assertEquals(1, actor("tree_add_spn").direction)
    }

    @Test
    fun `the storm follows band, season and sign, and comes back after a calm`() {
        start()
        // Wind 6 plays no storm, while 7, 10 and 13 give the three leaf bands.
        assertEquals(listOf(null, "autumn_storm_leaf", "autumn_storm_leaf2", "autumn_storm_leaf3"), listOf(6f, 7f, 10f, 13f).map {
            wind(it)
            track0("tree_add_spn")
        })
        // A calm leaves a non-looping entry rather than clearing the track, and strong wind brings
        // a looping one back.
        wind(0f)
        val calm = actor("tree_add_spn").getSpineObject().getState().getCurrent(0)!!
        assertFalse(calm.loop)
        wind(13f)
        assertTrue(actor("tree_add_spn").getSpineObject().getState().getCurrent(0)!!.loop)
        // In winter, negative speeds pick the snow storms and turn the container to direction 2.
        context.environment.season = Season("winter")
        assertEquals(listOf("winter_storm_snow", "winter_storm_snow2", "winter_storm_snow3"), listOf(-7f, -10f, -20f).map {
            wind(it)
            track0("tree_add_spn")
        })
        assertEquals(2, actor("tree_add_spn").direction)
    }

    @Test
    fun `rain plays the rain sound while it rains`() {
        start()
        rain(true)
        assertTrue(part.ambientSounds.isPlaying("rain"))
        rain(false)
        assertFalse(part.ambientSounds.isPlaying("rain"))
    }

    @Test
    fun `the chickens follow a change of light and nothing else`() {
        start()
        val chickens = view.stage.children.filterIsInstance<Actor>()
        context.light = 0.4f
        // Only the delta flagged light is applied. The flagless delta at 0.2 must leave each
        // transform's first value at 0.4.
        context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(light = true)))
        context.light = 0.2f
        context.onChange.dispatch(DeltaEvent(LandscapeContextDelta()))
        assertEquals(List(3) { 0.4f }, chickens.map { it.getSpineObject().colorTransform[0] })
    }

    @Test
    fun `detach keeps the spines, disposes the actors, stops listening and attaches again`() {
        start()
        // Rain is started first so the test can see detach stop it and later rain go unheard.
        rain(true)
        val grandpa = part.grandpaActor
        val tree = part.treeSpine!!
        part.detach()
        assertTrue(grandpa.isDisposed)
        assertFalse(tree.isDisposed)
        assertFalse(part.ambientSounds.isPlaying("rain"))
        rain(true)
        assertFalse(part.ambientSounds.isPlaying("rain"))
        // Reattaching reuses the kept tree spine and gives grandpa a fresh, live actor.
        landscape.attach()
        assertSame(tree, actor("tree_spn").getSpineObject())
        assertFalse(part.grandpaActor.isDisposed)
    }

    @Test
    fun `dispose disposes the spines and refuses a second time`() {
        start()
        val tree = part.treeSpine!!
        part.dispose()
        assertTrue(tree.isDisposed)
        assertFailsWith<IllegalStateException> { part.dispose() }
    }

    @Test
    fun `attach poses grandma, grandpa, the dog, the cat and the cow`() {
        start()
        assertEquals(listOf("bench/idle", "bench/bench_sleep_start", "idle/lie_default", "idle/tree_idle", "pasture/default_head_pinching_grass"),
            listOf("grandma", "grandpa", "dog", "cat", "cow").map(::track0))
        // Grandpa is also expected at world x 60, with the sleep start already 2 s in.
        assertEquals(60f, part.grandpaActor.worldX)
        assertEquals(2f, part.grandpaActor.getSpineObject().getState().getCurrent(0)!!.trackTime)
    }

    @Test
    fun `findNearestSpot keeps to the direction and the least distance, the later spot winning a tie`() {
        part.updateScene()
        // From the origin, direction 1 with 0, 130 and 300 gives spots 0, 1 and 22. Direction 2
        // with 0 gives spot 5, and with 500 it gives none, -1.
        assertEquals(listOf(0, 1, 22, 5, -1), listOf(1 to 0f, 1 to 130f, 1 to 300f, 2 to 0f, 2 to 500f).map { (direction, min) ->
            part.findNearestSpot(Vector2(0f, 0f), direction, min)
        })
    }

    @Test
    fun `shadows are faint blue in winter and black otherwise`() {
        assertEquals(Rgba(0.0f, 0.0f, 0.0f, 0.27450982f), part.getShadowColor())
        context.environment.season = Season("winter")
        assertEquals(Rgba(0.0f, 0.0f, 0.5019608f, 0.13725491f), part.getShadowColor())
    }

    @Test
    fun `updateScene builds the spot map`() {
        part.updateScene()
        // Spot 34, where grandma is created, is expected at x 40, z 360.
        assertEquals(listOf(40f, 360f), part.getSpotMap().getSpot(34).getPosition().getData().toList())
    }
}
