/*
 * Runs the living scene of a village landscape. It loads several Spine objects once, up front. On
 * each attach it creates the actor set, starts their scripts, reattaches the loaded spines and
 * subscribes to context and weather changes. Loading must finish before doAfterAttach, which
 * requires the door, well, stump, tree and tree-add spines to be non-null, and doDetach reverses
 * the attach while the spines survive until doDispose. While attached, tap listeners cycle skins,
 * runAction starts named scenes on actor scripts, and weather changes steer the rain sound and the
 * tree sway.
 */
package village

import dh.ScriptCatController
import eh.ChickenFlock
import fh.BenchController
import fh.DoorController
import gh.ScriptCowController
import hc.ColorTransformUtil
import hc.LandscapeContextDelta
import hh.ScriptDogController
import i5.AppFlags
import i5.DirectionUtil
import i5.NumberUtil
import ih.SoundManager
import jh.ScriptGrandmaController
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import lc.LifePart
import lh.ScriptGrandpaController
import m5.JsonUtils
import m7.Fonts
import nh.ScriptHorseController
import o6.ResourceManager
import q7.MathUtil
import q7.Rgba
import q7.Vector2
import qh.ScriptTractorController
import r7.FontStyle
import r7.TextFieldFactory
import rs.core.event.DeltaEvent
import rs.core.event.EventListener
import rs.core.log
import rs.core.task.SerialTask
import rs.core.task.Task
import rs.lib.mp.gl.actor.ActorContainer
import rs.lib.mp.gl.actor.ActorUtil
import rs.lib.mp.pixi.ColorRectangle
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.spine.SpineObject
import u7.BehaviorControllerFactory
import yo.lib.mp.gl.landscape.actor.LandscapeActor
import zc.Actor

class VillageLifePart(landscape: VillageLandscape, path: String) : LifePart(landscape, path) {

    /**
     * Yellow marker built by createBall on each attach; like the lateinit actors below, reading it
     * before doAfterAttach throws.
     */
    lateinit var ball: LandscapeActor

    lateinit var grandpaActor: Actor

    lateinit var dogActor: Actor

    /**
     * Private and checked with isInitialized in disposeActors and runAction, unlike most other
     * actors.
     */
    private lateinit var catActor: Actor

    lateinit var horseActor: Actor

    lateinit var cowActor: Actor

    /**
     * Set from the return value of actorFactory.attachTree rather than from a create call.
     */
    lateinit var treeActor: Actor

    lateinit var pigActor: Actor

    private lateinit var tractorActor: Actor

    lateinit var grandmaActor: Actor

    /**
     * Spines filled by the load task callbacks and kept across attach cycles; doDetach removes
     * them from their containers and doDispose frees them.
     */
    private var doorSpine: SpineObject? = null

    private var wellSpine: SpineObject? = null

    private var stumpSpine: SpineObject? = null

    var treeSpine: SpineObject? = null
        private set

    private var treeAddSpine: SpineObject? = null

    /**
     * Stays null when no snowman was built recently, because its load is skipped; attachSnowman
     * and disposeSpine both accept null.
     */
    var snowmanSpine: SpineObject? = null

    lateinit var chickenFlock: ChickenFlock
    lateinit var doorController: DoorController
    lateinit var benchController: BenchController

    /**
     * Grandpa's skin cursor; it is incremented before use, so the first tap shows the second skin
     * in the list.
     */
    private var normalSkinIndex = 0

    /**
     * Read before incrementing, so the first horse tap takes case 0.
     */
    private var colorIndex = 0

    private var swimSkinIndex = 0

    val actorFactory = ActorFactory(this)
    val ambientSounds = SoundManager()

    /**
     * Created on first access; doAttach, setActive and doDispose all read it, so it exists by the
     * time any of them returns.
     */
    val behaviorController by lazy {
        BehaviorControllerFactory.create(getOwner())
    }

    private val scene: SceneController = SceneController(landscape)

    /**
     * Candidate spots for findNearestSpot, searched in this order; the order decides ties.
     */
    val spotIndices: List<Int> = listOf(24, 5, 0, 23, 1, 21, 22)

    val fenceSpotIndices: List<Int> = listOf(39, 38, 37, 43, 15, 11, 42, 29, 30, 31, 32)

    /**
     * Storm animation last set on track 0 of the tree-add spine, or empty when none runs;
     * updateTreeAnimation compares against it so the same band is not restarted.
     */
    private var currentWeatherAnim: String = ""

    /**
     * Chosen on first access from the village culture: five skins for WEST, six otherwise.
     */
    private val normalSkins: List<String> by lazy {
        if (landscape.getVillageInfo().getCulture() == VillageInfo.Culture.WEST) listOf("american", "naked_flowers", "naked_gray", "naked_strip", "winter") else listOf("holiday", "naked_flowers", "naked_gray", "naked_strip", "normal", "winter")
    }
    val grandpaSkinListener = object : EventListener<InteractionEvent> {
        override fun onEvent(value: InteractionEvent) {
            // Taps while detached are ignored, since the actors may be disposed or not yet
            // created.
            if (isAttached) {
                // With the WEST list of five, successive taps move the index to 1, 2, 3, 4, 0, so
                // the fifth tap returns to "american".
                normalSkinIndex++
                normalSkinIndex %= normalSkins.size
                grandpaActor.getSpineObject().skeleton.setSkin(normalSkins[normalSkinIndex])
                // Resetting to the setup pose makes the slots take the new skin's attachments at
                // once.
                grandpaActor.getSpineObject().skeleton.setToSetupPose()
            }
        }
    }

    /**
     * Three skins per culture; grandma cycles them the same way grandpa does, starting from the
     * second entry.
     */
    private val swimSkins: List<String> by lazy {
        if (landscape.getVillageInfo().getCulture() == VillageInfo.Culture.WEST) listOf("american", "swim", "winter") else listOf("russian", "swim", "winter")
    }
    val grandmaSkinListener = object : EventListener<InteractionEvent> {
        override fun onEvent(value: InteractionEvent) {
            if (isAttached) {
                swimSkinIndex++
                swimSkinIndex %= swimSkins.size
                grandmaActor.getSpineObject().skeleton.setSkin(swimSkins[swimSkinIndex])
                grandmaActor.getSpineObject().skeleton.setToSetupPose()
            }
        }
    }

    val horseColorListener = object : EventListener<InteractionEvent> {
        override fun onEvent(value: InteractionEvent) {
            if (isAttached) {
                val spine = horseActor.getSpineObject()
                // The post-increment yields 0, 1, 2, 3, 0 and so on, so taps go white, grey,
                // brown, black and then repeat.
                when (colorIndex++ % 4) {
                    0 -> spine.skeleton.setSkin("white")
                    1 -> spine.skeleton.setSkin("grey")
                    2 -> spine.skeleton.setSkin("brown")
                    3 -> spine.skeleton.setSkin("black")
                }
                spine.skeleton.setToSetupPose()
            }
        }
    }

    /**
     * Also runs once per attach from doAfterAttach.
     */
    fun updateScene() {
        scene.update()
    }

    fun handleTrack(trackId: String) {
        // Only "daySwipe" is handled; any other id is ignored.
        when (trackId) {
            "daySwipe" -> onDaySwipe()
        }
    }

    private fun onDaySwipe() {
    }

    // true when the snowman was built less than a week ago
    private fun isSnowmanBuiltRecently(): Boolean {
        // A missing snowman_build_timestamp reads as 0L; the window 604800000 ms equals seven
        // days.
        return getView().getContext().moment.getTimeMs() - JsonUtils.getLong(getLandscape().getInfo().customJson, "snowman_build_timestamp", 0L) <= 604800000L
    }

    fun getSpotMap() = scene.getSpotMap()

    fun getVillageLandscape(): VillageLandscape {
        // The cast holds because the constructor accepts only a VillageLandscape.
        return getLandscape() as VillageLandscape
    }

    fun getShadowColor(): Rgba {
        // A season id of "winter" selects a translucent blue shadow; every other season gets black
        // with exactly twice that alpha.
        return if (getView().getContext().getSeason().getId() == "winter") Rgba(0.0f, 0.0f, 0.5019608f, 0.13725491f) else Rgba(0.0f, 0.0f, 0.0f, 0.27450982f)
    }

    /**
     * Returns the index of the nearest spot lying in the given direction from pos,
     * at least minDistance away, or -1 when there is none.
     */
    fun findNearestSpot(pos: Vector2, direction: Int, minDistance: Float): Int {
        var bestDistance = Float.MAX_VALUE
        var result = -1
        for (index in spotIndices) {
            // Only x is compared, so the distance is horizontal, and a spot must lie on the side
            // that DirectionUtil.toSign(direction) names.
            val dx = getSpotMap().getSpot(index).getPosition().getData()[0] - pos.getData()[0]
            // Using <= lets a later spot at an equal distance replace an earlier one. Example: pos
            // x 100, minDistance 60, spots at x 150 and 250 on the positive side: 150 is only 50
            // away and is skipped, so 250 is returned.
            if (DirectionUtil.toSign(direction) == NumberUtil.sign(dx) && abs(dx) >= minDistance && abs(dx) <= bestDistance) {
                bestDistance = abs(dx)
                result = index
            }
        }
        return result
    }

    override fun doCreateLoadTask(): Task {
        // Loads run in sequence, and start() is called before the task is returned.
        return SerialTask().apply {
            add(actorFactory.loadDoor { def ->
                onDoorSpineLoaded(def)
            })
            add(actorFactory.loadWell { def ->
                onWellSpineLoaded(def)
            })
            add(actorFactory.loadStump { def ->
                onStumpSpineLoaded(def)
            })
            add(actorFactory.loadTree { def ->
                onTreeSpineLoaded(def)
            })
            add(actorFactory.loadTreeAdd { def ->
                onTreeAddSpineLoaded(def)
            })
            // The snowman spine loads only for a recent build; otherwise snowmanSpine stays null.
            if (isSnowmanBuiltRecently()) {
                add(actorFactory.loadSnowman { def ->
                    onSnowmanSpineLoaded(def)
                })
            }
            start()
        }
    }

    /**
     * Each place helper follows one pattern: set the actor at a spot with an offset, show it, set
     * a facing, and freeze one animation frame with a time scale of zero.
     */
    private fun placeLyingActor(it: Actor) {
        val position = getSpotMap().getSpot(5).getPosition()
        it.setWorldX(position.getData()[0] + 30.0f)
        it.setWorldZ(position.getData()[1])
        it.setVisible(true)
        it.setDirection(2)
        val trackEntry = it.getSpineObject().setAnimation(0, "idle/lie_default", false)
        trackEntry.setTimeScale(0.0f)
        // With the time scale at 0, the pose stays frozen on the first frame.
        trackEntry.setTrackTime(0.0f)
    }

    private fun placeTree(it: Actor) {
        val position = getSpotMap().getSpot(8).getPosition()
        it.setWorldX(position.getData()[0])
        it.setWorldZ(position.getData()[1])
        it.setVisible(true)
        it.setDirection(1)
        val trackEntry = it.getSpineObject().setAnimation(0, "idle/tree_idle", false)
        trackEntry.setTimeScale(0.0f)
        trackEntry.setTrackTime(0.0f)
    }

    private fun placePastureCow(it: Actor) {
        val position = getSpotMap().getSpot(42).getPosition()
        it.setWorldX(position.getData()[0] + 150.0f)
        it.setWorldZ(position.getData()[1])
        it.setVisible(true)
        it.setDirection(1)
        val spine = it.getSpineObject()
        val mutableColorTransform = spine.requestColorTransform()
        // The cow is tinted from the view context for its distance, using the "ground" setting,
        // before its frozen pose is set.
        ColorTransformUtil.updateColorTransform(getView().getContext(), mutableColorTransform, it.distanceMeters, "ground")
        spine.applyColorTransform()
        val trackEntry = spine.setAnimation(0, "pasture/default_head_pinching_grass", false)
        trackEntry.setTimeScale(0.0f)
        trackEntry.setTrackTime(0.0f)
    }

    private fun placeBench(it: Actor) {
        val position = getSpotMap().getSpot(34).getPosition()
        it.setWorldX(position.getData()[0] - 40.0f)
        // Grandma sits 40 left of spot 34, 10 below y 0 and one unit further in z;
        // placeBenchSleeping uses the same spot 60 further right, at y 0.
        it.setWorldY(-10.0f)
        it.setWorldZ(position.getData()[1] + 1.0f)
        it.setVisible(true)
        it.setDirection(2)
        val trackEntry = it.getSpineObject().setAnimation(0, "bench/idle", false)
        trackEntry.setTimeScale(0.0f)
        trackEntry.setTrackTime(0.0f)
    }

    private fun placeBenchSleeping(it: Actor) {
        val position = getSpotMap().getSpot(34).getPosition()
        it.setWorldX(position.getData()[0] + 20.0f)
        it.setWorldY(0.0f)
        it.setWorldZ(position.getData()[1] + 1.0f)
        it.setVisible(true)
        it.setDirection(2)
        val trackEntry = it.getSpineObject().setAnimation(0, "bench/bench_sleep_start", false)
        trackEntry.setTimeScale(0.0f)
        // Frame 60, at 30 frames per second, is 2.0 seconds into bench_sleep_start.
        trackEntry.setTrackTime(60 / 30.0f)
    }

    private fun onDoorSpineLoaded(s: SpineObject?) {
        // checkNotNull throws IllegalStateException if the load produced no spine, so a failed
        // load surfaces here.
        doorSpine = checkNotNull(s)
    }

    private fun onWellSpineLoaded(s: SpineObject?) {
        wellSpine = checkNotNull(s)
    }

    private fun onStumpSpineLoaded(s: SpineObject?) {
        stumpSpine = checkNotNull(s)
    }

    private fun onTreeSpineLoaded(s: SpineObject?) {
        treeSpine = checkNotNull(s)
    }

    private fun onTreeAddSpineLoaded(s: SpineObject?) {
        treeAddSpine = checkNotNull(s)
    }

    private fun onSnowmanSpineLoaded(s: SpineObject?) {
        // Unlike the other callbacks, null is accepted here.
        snowmanSpine = s
    }

    private fun disposeSpine(s: SpineObject?) {
        // Null or already disposed spines are skipped, so a second call does nothing.
        if (s == null || s.isDisposed) {
            return
        }
        s.dispose()
    }

    private fun disposeActors() {
        // Requires doAfterAttach to have run: most lateinit actors are read here without an
        // isInitialized check.
        chickenFlock.dispose()
        // Actors may be children of the container and disposed by this call; the isDisposed checks
        // below keep each from being disposed twice.
        getContainer().disposeChildren()
        if (!dogActor.isDisposed) {
            dogActor.dispose()
        }
        if (this::catActor.isInitialized && !catActor.isDisposed) {
            catActor.dispose()
        }
        if (!horseActor.isDisposed) {
            horseActor.dispose()
        }
        if (!cowActor.isDisposed) {
            cowActor.dispose()
        }
        if (!pigActor.isDisposed) {
            pigActor.dispose()
        }
        if (!tractorActor.isDisposed) {
            tractorActor.dispose()
        }
        if (this::grandmaActor.isInitialized && !grandmaActor.isDisposed) {
            grandmaActor.dispose()
        }
        if (!grandpaActor.isDisposed) {
            grandpaActor.dispose()
        }
    }

    private fun createBall() {
        // A 20-unit yellow square with an empty text label 10 to its right, aligned on the
        // square's pivot y.
        val rectangle = ColorRectangle().also {
            it.setColor(0xFFFF00)
            it.setSize(20.0f)
        }
        ball = LandscapeActor(getView(), rectangle)
        ball.setName("ball")
        ball.setZOrderUpdateEnabled(true)
        val fontStyle = FontStyle(Fonts.getDefaultFont(), 15)
        val bitmapText = TextFieldFactory.create(fontStyle).apply {
            setText("")
            x = 10.0f
            pivotY = rectangle.pivotY
        }
        ball.addChild(bitmapText)
        getContainer().addChild(ball)
        // Placed at world z 250 with x and y at 0.
        ball.setWorldZ(250.0f)
        ball.worldX = 0.0f
        ball.worldY = 0.0f
    }

    /**
     * Registers frozen poses for five actors once each is ready; it reads lateinit actors, so it
     * must be called after doAfterAttach has created them.
     */
    fun bindActorPoses() {
        grandmaActor.onReady {
            placeBench(it)
        }
        grandpaActor.onReady {
            placeBenchSleeping(it)
        }
        dogActor.onReady {
            placeLyingActor(it)
        }
        catActor.onReady {
            placeTree(it)
        }
        cowActor.onReady {
            placePastureCow(it)
        }
    }

    private fun onGrandpaSceneDone() {
        // Runs when grandma's mona scene ends; the cast expects grandpa to run a
        // ScriptGrandpaController, which doAfterAttach sets only when skipActorScripts is off.
        val script = grandpaActor.script as ScriptGrandpaController
        script.startArtist(1, 2)
    }

    private fun onContextChanged(d: DeltaEvent<*>?) {
        // The event must be non-null and carry a LandscapeContextDelta, or this throws.
        val delta = d!!.delta as LandscapeContextDelta
        // Only full or light changes refresh the chicken flock.
        if (delta.all || delta.light) {
            chickenFlock.update()
        }
    }

    private fun updateTreeAnimation(d: DeltaEvent<*>?) {
        val sign = sign(getLandscape().context.getWindSpeed())
        val wind = abs(getLandscape().context.getWindSpeed())
        // Since 137.8125 is 0.6125 times 225, fraction equals (wind/15) squared, clamped to 0..1;
        // wind 9 gives 0.36, and wind 15 or more gives 1.
        var fraction = wind * wind * 0.6125f / 137.8125f
        fraction = max(fraction, 0.0f)
        fraction = min(fraction, 1.0f)
        // Without a tree spine or a track 1 entry, the method stops before touching the tree-add
        // spine.
        val treeTrack = treeSpine?.getState()?.getCurrent(1) ?: return
        // Alpha follows the wind direction: wind -9 gives sign -1 and alpha 0.36, while wind 9
        // gives -0.36.
        treeTrack.setAlpha(-sign * fraction)
        val c = getContainer().getChildByName("tree_add_spn") as? ActorContainer ?: return
        val spine = treeAddSpine ?: return
        val state = spine.getState() ?: return
        // Zero wind has sign 0 and picks direction 2, the same as negative wind.
        c.setDirection(if (sign > 0) 1 else 2)
        var current = state.getCurrent(0)
        // Winter swaps leaf bands for snow bands under the same thresholds: wind 7 gives 0.218,
        // band one; wind 12 gives 0.64, band two; wind 13 gives 0.751, band three.
        val snow = getLandscape().context.environment.season.getId() == "winter"
        val animation = if (snow) {
            when {
                fraction < 0.2f -> ""
                fraction < 0.333f -> "winter_storm_snow"
                fraction < 0.666f -> "winter_storm_snow2"
                else -> "winter_storm_snow3"
            }
        } else {
            when {
                fraction < 0.2f -> ""
                fraction < 0.333f -> "autumn_storm_leaf"
                fraction < 0.666f -> "autumn_storm_leaf2"
                else -> "autumn_storm_leaf3"
            }
        }
        // The running animation is allowed to finish instead of being cut. An animation is only
        // restarted when the band changes, so staying in the same band leaves the track alone; a
        // calm clears the band, so the storm starts again when the wind comes back.
        if (animation == "") {
            current?.loop = false
            currentWeatherAnim = ""
        } else if (currentWeatherAnim != animation) {
            currentWeatherAnim = animation
            current = state.setAnimation(0, animation, true)
        }
        // The time scale is 0.35 plus 1.2 times fraction normalized over 0.2..1. It applies to
        // whatever track 0 holds, including an animation left to finish.
        val scale = MathUtil.normalize(fraction, 0.2f, 1.0f)
        current?.setTimeScale(0.35f + 1.2f * scale)
    }

    private fun updateRain(o: Any?) {
        // Only rain keeps the rain sound; play is skipped while it already plays, so repeated
        // weather events do not restart it.
        val weather = getView().getContext().getWeather()
        if (weather.current.precipitation.isRain()) {
            if (!ambientSounds.isPlaying("rain")) {
                ambientSounds.play(SoundManager.Sound("rain", null), 8000)
            }
        } else {
            ambientSounds.stop("rain")
        }
    }

    private fun detachSpine(e: DisplayObjectContainer?, obj: SpineObject?) {
        // Only ActorContainer children are handled; a missing child, a disposed container or a
        // null spine leaves everything unchanged.
        val c = e as? ActorContainer ?: return
        if (c.isDisposed || obj == null) {
            return
        }
        c.removeChild(obj)
        // An empty content replaces the spine, which stays owned here so doAfterAttach can
        // reattach it or doDispose can free it.
        c.content = DisplayObjectContainer()
    }

    override fun doAttach() {
        // Syncs the behavior controller with the current pause state; the consistency check that
        // follows throws IllegalStateException on failure.
        behaviorController.setPaused(isPaused())
        if (!ResourceManager.getInstance().checkConsistency(getLandscape().getResourceGroup())) {
            throw IllegalStateException("Check failed.")
        }
    }

    override fun doDetach() {
        log("LifePart.doDetach()")
        // Spines are removed from their containers before disposeActors calls disposeChildren, so
        // they are not disposed along with the containers. The snowman container is found by
        // recursive search and may be absent.
        detachSpine(getContainer().getChildByName("door_spn"), doorSpine)
        detachSpine(getContainer().getChildByName("well_spn"), wellSpine)
        detachSpine(getContainer().getChildByName("stump_spn"), stumpSpine)
        detachSpine(getContainer().getChildByName("tree_spn"), treeSpine)
        detachSpine(getContainer().getChildByName("tree_add_spn"), treeAddSpine)
        detachSpine(getContainer().getChildByNameOrNullRecursive("snowman_spn"), snowmanSpine)
        disposeActors()
        // Removes the three handlers that doAfterAttach added, then stops and clears the ambient
        // sounds.
        getLandscape().context.onChange.remove(::onContextChanged)
        getLandscape().getView().getWeatherController().onChange.remove(::updateRain)
        getLandscape().getView().getContext().getWeather().onChange.remove(::updateTreeAnimation)
        ambientSounds.stopAll()
        ambientSounds.clear()
    }

    override fun doDispose() {
        log("LifePart.doDispose()")
        // A second dispose throws instead of freeing the spines again.
        if (this.isDisposed) {
            throw IllegalStateException("LifePart is already disposed")
        }
        disposeSpine(doorSpine)
        disposeSpine(wellSpine)
        disposeSpine(stumpSpine)
        disposeSpine(treeSpine)
        disposeSpine(treeAddSpine)
        disposeSpine(snowmanSpine)
        behaviorController.dispose()
        super.doDispose()
        // The consistency check runs after super.doDispose, so it sees the state after everything
        // here has been released.
        if (!ResourceManager.getInstance().checkConsistency(getLandscape().getResourceGroup())) {
            throw IllegalStateException("Check failed.")
        }
    }

    override fun setActive(active: Boolean) {
        // Inactive pauses the behaviors, and active resumes them.
        behaviorController.setPaused(!active)
    }

    override fun runAction(name: String?): Boolean {
        // Returns true only for a known name while attached with a grandpa script, and unknown
        // names return false. Cat cases check initialization and cast safely; the other cases cast
        // directly and expect the matching script type.
        if (isAttached && grandpaActor.script != null && name != null) {
            when (name) {
                "a" -> (grandpaActor.script as ScriptGrandpaController).startExtra()
                "b" -> (grandmaActor.script as ScriptGrandmaController).startExtra(1)
                "c" -> if (this::catActor.isInitialized) (catActor.script as? ScriptCatController)?.startExtra()
                "d" -> (dogActor.script as ScriptDogController).startExtra()
                "bench" -> (grandpaActor.script as ScriptGrandpaController).startBenchActivity(0, 1)
                "guitar" -> (grandpaActor.script as ScriptGrandpaController).startBenchActivity(1, 1)
                "cup" -> (grandpaActor.script as ScriptGrandpaController).startCup(3u)
                "tree" -> (grandpaActor.script as ScriptGrandpaController).startTree(1)
                "book" -> (grandpaActor.script as ScriptGrandpaController).startBenchActivity(3, 1)
                "snowman" -> (grandpaActor.script as ScriptGrandpaController).startSnowman(3u) {}
                "balalayka" -> (grandpaActor.script as ScriptGrandpaController).startBenchActivity(2, 1)
                "sunbathe" -> (grandpaActor.script as ScriptGrandpaController).startSunbathe(1)
                "artist" -> (grandpaActor.script as ScriptGrandpaController).startArtist(0)
                "tamburin" -> (grandpaActor.script as ScriptGrandpaController).startTambourine(1)
                "duck" -> (grandpaActor.script as ScriptGrandpaController).startSwim(true)
                "sleigh" -> (grandpaActor.script as ScriptGrandpaController).startSleigh(1)
                "swim" -> (grandpaActor.script as ScriptGrandpaController).startSwim(false)
                "tractor" -> (tractorActor.script as ScriptTractorController).startDrive(1)
                "thinking" -> (grandpaActor.script as ScriptGrandpaController).startThinking(1)
                "skating" -> (grandpaActor.script as ScriptGrandpaController).startSkating(1)
                "bucket" -> (grandpaActor.script as ScriptGrandpaController).startBucket()
                "spade" -> (grandpaActor.script as ScriptGrandpaController).startSpade(1)
                "fish" -> (grandpaActor.script as ScriptGrandpaController).startFishing()
                "kite" -> (grandpaActor.script as ScriptGrandpaController).startKite()
                "axe" -> (grandpaActor.script as ScriptGrandpaController).startAxe()
                "mushroom" -> (grandpaActor.script as ScriptGrandpaController).startMushroom(1)
                "ski" -> (grandpaActor.script as ScriptGrandpaController).startSki(1)
                "scythe" -> (grandpaActor.script as ScriptGrandpaController).startScythe()
                "yoga" -> (grandpaActor.script as ScriptGrandpaController).startYoga(1)
                "pig_chase" -> (grandpaActor.script as ScriptGrandpaController).startPigChase()
                "turns" -> (grandpaActor.script as ScriptGrandpaController).startTurns()
                "dog_play" -> (grandpaActor.script as ScriptGrandpaController).startDogPlay(dogActor, 3u) {}
                "cat_turns" -> if (this::catActor.isInitialized) (catActor.script as? ScriptCatController)?.startTurns()
                "mona" -> (grandmaActor.script as ScriptGrandmaController).startMona(3u) { onGrandpaSceneDone() }
                "dog" -> (dogActor.script as ScriptDogController).startDefault()
                "cow" -> (cowActor.script as ScriptCowController).startDefault()
                "horse" -> (horseActor.script as ScriptHorseController).startScenario(listOf(0, 1, 6).random(), true)
                "cat" -> if (this::catActor.isInitialized) (catActor.script as? ScriptCatController)?.startDefault()
                "cart" -> {
                    // Cart scenarios depend on the season: 4 or 5 in winter, 2 or 3 otherwise,
                    // picked at random.
                    val season = getView().getContext().getSeason()
                    val scenarios = if (season.getId() == "winter") listOf(4, 5) else listOf(2, 3)
                    (horseActor.script as ScriptHorseController).startScenario(scenarios.random(), true)
                }
                "milk" -> (grandmaActor.script as ScriptGrandmaController).startMilking(2)
                "workout" -> (grandpaActor.script as ScriptGrandpaController).startWorkout(1)
                else -> return false
            }
            return true
        }
        return false
    }

    override fun doAfterAttach() {
        // Order matters: the container is prepared and the ball and scene are set up before
        // handlers are subscribed and actors created.
        super.doAfterAttach()
        log("LifePart.doAfterAttach()")

        ActorUtil.prepare(getContainer())
        createBall()
        scene.update()
        // Clearing the band lets the updateTreeAnimation call at the end start a storm animation
        // again if the wind is strong enough.
        currentWeatherAnim = ""
        getLandscape().context.onChange.add(::onContextChanged)
        getLandscape().getView().getWeatherController().onChange.add(::updateRain)
        getLandscape().getView().getContext().getWeather().onChange.add(::updateTreeAnimation)
        doorController = DoorController(getView())
        benchController = BenchController(getView())
        chickenFlock = ChickenFlock(getView())
        // Each create call assigns a lateinit field that later methods read, mostly without
        // checks.
        grandpaActor = actorFactory.createGrandpa()
        dogActor = actorFactory.createDog()
        horseActor = actorFactory.createHorse()
        cowActor = actorFactory.createCow()
        pigActor = actorFactory.createPig()
        catActor = actorFactory.createCat()
        tractorActor = actorFactory.createTractor()
        grandmaActor = actorFactory.createGrandma()
        actorFactory.createExtraActors()
        // The horse script runs even when skipActorScripts is set. Without grandpa's script,
        // runAction returns false.
        horseActor.runScript(ScriptHorseController(horseActor))
        // Scripts other than the horse's, and the chicken flock, start only when skipActorScripts
        // is off; the cat script also needs catEnabled.
        if (!AppFlags.skipActorScripts) {
            grandpaActor.runScript(ScriptGrandpaController(grandpaActor))
            dogActor.runScript(ScriptDogController(dogActor))
            cowActor.runScript(ScriptCowController(cowActor))
            tractorActor.runScript(ScriptTractorController(tractorActor))
            grandmaActor.runScript(ScriptGrandmaController(grandmaActor))
            if (AppFlags.catEnabled) {
                catActor.runScript(ScriptCatController(catActor))
            }
            chickenFlock.start()
        }
        // The load task must be complete here, since checkNotNull throws for any missing required
        // spine; the door spine is named "door" before it is attached.
        actorFactory.attachDoor(checkNotNull(doorSpine).also { it.name = "door" })
        actorFactory.attachWell(checkNotNull(wellSpine))
        actorFactory.attachStump(checkNotNull(stumpSpine))
        treeActor = actorFactory.attachTree(checkNotNull(treeSpine))
        actorFactory.attachTreeAdd(checkNotNull(treeAddSpine))
        actorFactory.attachSnowman(snowmanSpine)
        // Applies the current wind to the tree once, without waiting for a weather change; the
        // null event is never read.
        updateTreeAnimation(null)
    }

}
