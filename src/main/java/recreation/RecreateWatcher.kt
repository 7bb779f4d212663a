package recreation

import android.app.Activity
import android.app.Application
import android.os.Bundle

// Stops the old instance when it is first paused after the token is set, before the new one starts.
class RecreateWatcher(private val activity: Activity) : Application.ActivityLifecycleCallbacks {
    @Volatile var token: Any? = null

    override fun onActivityPaused(activity: Activity) {
        val token = token
        if (activity !== this.activity || token == null) {
            return
        }
        // Stopped once: the stop pauses the instance again.
        this.token = null
        val mainThread = RecreateSupport.mainThreadField.get(activity)
        if (RecreateSupport.stopMethod != null) {
            RecreateSupport.stopMethod.invoke(mainThread, token, false, "recreate")
        } else {
            RecreateSupport.legacyStopMethod.invoke(mainThread, token, false)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
