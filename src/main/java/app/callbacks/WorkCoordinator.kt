package app.callbacks

import executors.SafeExecutor
import pending.PendingActionQueue

// Holds pending actions that UiTaskRunner 0 drains on its executor.
class WorkCoordinator(val executor: SafeExecutor) : PendingActionQueue()
