/*
 * Two selector-switched runnables and a one-shot completion holder. IndexedTask 21 drains a
 * SyncChannel. PairedTask 21 gives a RecreateWatcher its token, and PairedTask 22 unregisters it.
 * Any other selector does nothing.
 */
package tasks

import recreation.RecreateWatcher
import sync.SyncChannel

import android.app.Application

public class IndexedTask(val index: Int, val target: Any?) : Runnable {
    override fun run() {
        when (index) {
            // Executes the channel's queued jobs in order until the queue is empty.
            21 -> {
                val queue = (target as SyncChannel).queue
                while (queue.isNotEmpty()) {
                    // A throwing job ends the loop, so later jobs stay queued.
                    queue.removeFirst().execute()
                }
            }
        }
    }
}

public class PairedTask(val first: Any?, val second: Any?, val selector: Int, val flag: Boolean) : Runnable {
    override fun run() {
        when (selector) {
            21 -> (first as RecreateWatcher).token = second
            22 -> (first as Application).unregisterActivityLifecycleCallbacks(second as RecreateWatcher)
        }
    }
}

// Completed once, with a result or an exception.
open class CompletionSource {
    @Volatile var isComplete = false
        private set
    private var value: Any? = null
    private var error: Exception? = null

    fun getResult(): Any? = value

    fun getException(): Exception? = error

    fun setResult(result: Any?) = complete(result, null)

    fun setException(exception: Exception) = complete(null, exception)

    /**
     * Synchronized so that two racing completions cannot both pass the check.
     */
    @Synchronized
    private fun complete(result: Any?, exception: Exception?) {
        // A second setResult or setException throws IllegalStateException and keeps the first
        // outcome.
        check(!isComplete) { "Already complete" }
        value = result
        error = exception
        // Written last, so a reader that sees the volatile flag as true also sees value and error.
        isComplete = true
    }
}
