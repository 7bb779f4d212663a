/*
 * Observes a lifecycle and reacts to one event chosen by selector. Selector 0 removes a menu
 * source from its host on ON_DESTROY, and any other selector attaches an activity's
 * OnBackInvokedDispatcher to a back-press dispatcher on ON_CREATE. outer is the object acted on
 * and target the object passed to it, and all other events are ignored.
 */
package app.lifecycle.observers

import activity.BackDispatchingActivity
import activity.BackPressDispatcher

import android.window.OnBackInvokedDispatcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The casts happen only when the matching event arrives, so a wrong outer or target type fails
 * then, not at construction.
 */
public class LifecycleBackObserver(
    val selector: Int,
    val outer: Any?,
    val target: Any?,
) : LifecycleEventObserver {
    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (selector) {
            // Drops the menu source once its owner is destroyed.
            0 -> {
                val host = outer as MenuSourceHost
                if (event == Lifecycle.Event.ON_DESTROY) {
                    host.removeSource(target as MenuItemSource?)
                }
            }
            // Hands the activity's back dispatcher over once it is created.
            else -> {
                if (event == Lifecycle.Event.ON_CREATE) {
                    val onBackInvokedDispatcher: OnBackInvokedDispatcher =
                        (target as BackDispatchingActivity).onBackInvokedDispatcher
                    (outer as BackPressDispatcher).attachInvokedDispatcher(onBackInvokedDispatcher)
                }
            }
        }
    }
}
