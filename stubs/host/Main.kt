// The example host: plays the app that holds the village landscape. It reads one command a line from
// standard input and prints what each call returns; the stand-ins log what the landscape would show.
package host

import hc.LandscapeContextDelta
import lc.LandscapeInfo
import lc.LandscapeView
import lc.Season
import rs.core.event.DeltaEvent
import village.VillageLandscape
import zc.Actor

const val COMMANDS = "commands: load, attach, detach, dispose, play on|off, tick SECONDS, action NAME, " +
    "tap grandpa|grandma|horse, wind SPEED, rain on|off, season NAME, light, culture west|russian, snowman DAYS, track ID"

fun main() {
    val view = LandscapeView()
    val info = LandscapeInfo()
    val landscape = VillageLandscape(view, info)
    val part = landscape.part
    val context = view.getContext()
    for (line in generateSequence(::readLine)) {
        val words = line.trim().split(" ")
        val arg = words.getOrElse(1) { "" }
        println("> $line")
        try {
            val result = when (words[0]) {
                "load" -> "finished=${part.load().isFinished}, snowman=${part.snowmanSpine != null}"
                "attach" -> landscape.attach()
                "detach" -> part.detach()
                "dispose" -> part.dispose()
                "play" -> landscape.setPlay(arg == "on")
                "tick" -> landscape.tick(arg.toFloat())
                "action" -> part.runAction(arg)
                "tap" -> (part.getContainer().getChildByName(arg) as Actor).tap()
                "wind" -> {
                    context.wind = arg.toFloat()
                    context.getWeather().onChange.dispatch(null)
                }
                "rain" -> {
                    context.getWeather().current.precipitation.rain = arg == "on"
                    view.getWeatherController().onChange.dispatch(null)
                }
                "season" -> {
                    context.environment.season = Season(arg)
                    context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(all = true)))
                }
                "light" -> {
                    context.light = if (context.light == 1f) 0.4f else 1f
                    context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(light = true)))
                }
                "culture" -> info.customJson["culture"] = arg
                "snowman" -> info.customJson["snowman_build_timestamp"] = context.moment.getTimeMs() - arg.toLong() * 86400000L
                "track" -> part.handleTrack(arg)
                else -> COMMANDS
            }
            println(if (result == Unit) "ok" else result)
        } catch (e: Exception) {
            println("error: $e")
        }
    }
}
