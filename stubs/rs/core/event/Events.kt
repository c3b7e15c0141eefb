// Stand-in for the host's events: listeners, delta events and signals that compare callbacks by equality.
package rs.core.event

interface EventListener<T> {
    fun onEvent(value: T)
}

class DeltaEvent<T>(val delta: T)

class Signal<T> {
    private val listeners = mutableListOf<(T) -> Unit>()

    fun add(listener: (T) -> Unit) {
        listeners += listener
    }

    fun remove(listener: (T) -> Unit) {
        listeners -= listener
    }

    fun dispatch(value: T) = listeners.toList().forEach { it(value) }
}
