// Stand-in for the landscape engine: the landscape, its view, context and weather, and the life part that it
// loads, attaches, ticks, detaches and disposes. It renders nothing.
package lc

import kotlin.math.roundToInt
import o6.ResourceGroup
import rs.core.event.DeltaEvent
import rs.core.event.Signal
import rs.core.task.Task
import rs.lib.mp.pixi.DisplayObjectContainer

class LandscapeInfo {
    val customJson = mutableMapOf<String, Any?>()
}

class Season(private val id: String) {
    fun getId() = id
}

class Moment {
    private val time = System.currentTimeMillis()

    fun getTimeMs() = time
}

class Environment {
    var season = Season("summer")
}

class Precipitation {
    var rain = false

    fun isRain() = rain
}

class CurrentWeather {
    val precipitation = Precipitation()
}

class Weather {
    val current = CurrentWeather()
    val onChange = Signal<DeltaEvent<*>?>()
}

class WeatherController {
    val onChange = Signal<Any?>()
}

class LandscapeContext {
    val moment = Moment()
    val environment = Environment()
    val onChange = Signal<DeltaEvent<*>?>()
    var wind = 0f
    var light = 1f
    private val weather = Weather()

    fun getSeason() = environment.season

    fun getWindSpeed() = wind

    fun getWeather() = weather
}

class LandscapeView {
    private val context = LandscapeContext()
    private val weatherController = WeatherController()
    val stage = DisplayObjectContainer()

    fun getContext() = context

    fun getWeatherController() = weatherController
}

abstract class Landscape(private val view: LandscapeView, private val info: LandscapeInfo) {
    abstract val part: LifePart
    private val resourceGroup = ResourceGroup()
    val context get() = view.getContext()
    var isPaused = false
        private set

    fun getView() = view

    fun getInfo() = info

    fun getResourceGroup() = resourceGroup

    open fun attach() = part.attach()

    fun setPlay(play: Boolean) {
        isPaused = !play
        if (part.isAttached) part.setActive(play)
    }

    // Time moves in frames of 1/8 s.
    fun tick(seconds: Float) = repeat((seconds * 8).roundToInt()) { view.stage.tick(0.125f) }
}

abstract class LifePart(private val landscape: Landscape, path: String) {
    private val container = DisplayObjectContainer().also { it.name = path }
    var isAttached = false
        private set
    var isDisposed = false
        private set

    fun getOwner() = container

    fun getView() = landscape.getView()

    fun getLandscape() = landscape

    fun getContainer() = container

    fun isPaused() = landscape.isPaused

    fun load() = doCreateLoadTask()

    fun attach() {
        doAttach()
        getView().stage.addChild(container)
        isAttached = true
        doAfterAttach()
    }

    fun detach() {
        doDetach()
        getView().stage.removeChild(container)
        isAttached = false
    }

    fun dispose() {
        if (isAttached) detach()
        doDispose()
    }

    abstract fun doCreateLoadTask(): Task

    open fun doAttach() {}

    open fun doAfterAttach() {}

    open fun doDetach() {}

    open fun doDispose() {
        isDisposed = true
    }

    open fun setActive(active: Boolean) {}

    open fun runAction(name: String?) = false
}
