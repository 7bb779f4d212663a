/*
 * Small holders for deferred activity work: a nullable runnable slot, a task whose action a static
 * helper runs, and a store for a back-invoked dispatcher.
 */
package activity

import android.app.Activity
import android.window.OnBackInvokedDispatcher

class PendingRunnableHolder {
    var pendingRunnable: Runnable? = null
}

class ActivityTask(val action: Runnable) {
    companion object {
        /**
         * The !! makes a null task throw NullPointerException before anything runs.
         */
        fun runTask(task: ActivityTask?) = task!!.action.run()
    }
}

// Its onBackInvokedDispatcher is the platform's.
open class BackDispatchingActivity : Activity()

class BackPressDispatcher {
    var invokedDispatcher: OnBackInvokedDispatcher? = null
        /**
         * Only attachInvokedDispatcher writes it; other code can only read it.
         */
        private set

    fun attachInvokedDispatcher(dispatcher: OnBackInvokedDispatcher) {
        invokedDispatcher = dispatcher
    }
}
