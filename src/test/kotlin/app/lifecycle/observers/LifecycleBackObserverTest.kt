/*
 * Tests that LifecycleBackObserver acts only on the event its first argument picks: with 0 a menu
 * source stays in its host after ON_STOP, and with 1 a back dispatcher stays unset on ON_DESTROY
 * and gets the activity's onBackInvokedDispatcher on ON_CREATE.
 */
package app.lifecycle.observers

import activity.BackDispatchingActivity
import activity.BackPressDispatcher
import app.owner

import androidx.lifecycle.Lifecycle.Event

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleBackObserverTest {
    @Test
    fun eachBranchActsOnItsOwnEventOnly() {
        val host = MenuSourceHost()
        val source = object : MenuItemSource {}
        host.sources += source
        LifecycleBackObserver(0, host, source).onStateChanged(owner, Event.ON_STOP)
        assertEquals(listOf(source), host.sources)
        val activity = Robolectric.buildActivity(BackDispatchingActivity::class.java).create().get()
        val dispatcher = BackPressDispatcher()
        val handOver = LifecycleBackObserver(1, dispatcher, activity)
        handOver.onStateChanged(owner, Event.ON_DESTROY)
        // Checked before ON_CREATE, so the later assertSame shows which of the two events set the
        // field.
        assertNull(dispatcher.invokedDispatcher)
        handOver.onStateChanged(owner, Event.ON_CREATE)
        assertSame(activity.onBackInvokedDispatcher, dispatcher.invokedDispatcher)
    }
}
