package executors

import java.util.concurrent.Executor
import java.util.logging.Level
import java.util.logging.Logger

// Runs tasks on the delegate; what a task throws is logged and goes no further.
class SafeExecutor(private val delegate: Executor) {
    fun enqueue(task: Runnable) {
        delegate.execute {
            try {
                task.run()
            } catch (th: Throwable) {
                LOGGER.log(Level.WARNING, "Task failed: $th", th)
            }
        }
    }

    private companion object {
        val LOGGER: Logger = Logger.getLogger(SafeExecutor::class.java.name)
    }
}
