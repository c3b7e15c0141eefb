// Stand-in for the host's tasks: a task runs its work when started; a serial task runs its tasks in order.
package rs.core.task

open class Task(private val work: () -> Unit = {}) {
    var isFinished = false
        private set

    open fun start() {
        work()
        isFinished = true
    }
}

class SerialTask : Task() {
    private val tasks = mutableListOf<Task>()

    fun add(task: Task) {
        tasks += task
    }

    override fun start() {
        tasks.forEach { it.start() }
        super.start()
    }
}
