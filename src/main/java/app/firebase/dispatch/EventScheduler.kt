/*
 * Pairs an executor and a name-to-backend registry with a plain list that collects scheduled
 * context and event pairs. SchedulerTask is a positional runnable: its selector picks the case,
 * and its three untyped arguments are cast to the types that case needs.
 */
package app.firebase.dispatch

import backends.DecoratingBackend
import executors.SafeExecutor
import transport.TransportContext
import transport.TransportEvent

import java.util.logging.Logger

// Keeps in memory the events that SchedulerTask hands it, each with its context.
class EventScheduler(val backendRegistry: Map<String, DecoratingBackend>, val executor: SafeExecutor) {
    /**
     * An ArrayList, so adds from more than one thread need ordering by the caller.
     */
    val store: MutableList<Pair<TransportContext, TransportEvent>> = ArrayList()

    companion object {
        val LOGGER: Logger = Logger.getLogger(EventScheduler::class.java.name)
    }
}

public class SchedulerTask(val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?, val selector: Int) : Runnable {
    override fun run() {
        when (selector) {
            // Arguments are cast by position (scheduler, context, event), so a wrong order throws
            // ClassCastException; any other selector does nothing.
            0 -> (firstArg as EventScheduler).store.add(secondArg as TransportContext to thirdArg as TransportEvent)
        }
    }
}
