// Stand-in for androidx's process lifecycle owner and its registry.
package androidx.lifecycle

class LifecycleRegistry {
    var state = Lifecycle.State.INITIALIZED

    fun handleLifecycleEvent(event: Lifecycle.Event) {
        state = event.targetState
    }
}

class ProcessLifecycleOwner {
    var startedCounter = 0
    var resumedCounter = 0
    var pauseSent = false
    var stopSent = false
    val registry = LifecycleRegistry()
}
