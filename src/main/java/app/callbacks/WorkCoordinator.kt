package app.callbacks

import pending.PendingActionQueue

import java.util.concurrent.Executor

// Holds pending actions that UiTaskRunner 0 drains on its executor.
class WorkCoordinator(val executor: Executor) : PendingActionQueue()
