/*
 * A job runs its work and then marks itself completed; release only marks it cancelled. A session
 * holds one job handle and a pending value, and a channel queues jobs for its dispatcher.
 */
package sync

import runstate.RunState

import android.os.Handler

class SyncJob(private val work: Runnable) {
    val state = RunState()

    fun execute() {
        work.run()
        // Reached only if the work returns, so a throwing job stays incomplete.
        state.completed = true
    }

    fun release() {
        state.cancelled = true
    }
}

class SyncSession {
    var handle: SyncJob? = null
    var pending: Any? = null
}

// Its queued jobs run on the dispatcher (IndexedTask 21).
class SyncChannel(val dispatcher: Handler) {
    val queue = ArrayDeque<SyncJob>()
}

class SyncClient(val channel: SyncChannel)
