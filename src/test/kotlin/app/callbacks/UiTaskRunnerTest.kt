/*
 * Robolectric tests for UiTaskRunner. Each test builds a target, runs the runner with one selector
 * and checks the effect on that target. Tests idle the main looper where a selector posts its work
 * instead of running it at once.
 */
package app.callbacks

import app.*
import app.lifecycle.observers.LifecycleBackObserver

import actions.PendingAction
import activity.*
import connectivity.*
import consumers.LayoutConsumer
import emoji.FontMetadataLoader
import executors.SafeExecutor
import handlers.MessageHandler
import sync.*

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.*

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.*
import androidx.lifecycle.*
import androidx.window.area.WindowAreaControllerImpl.RearDisplaySessionConsumer
import androidx.window.area.*

import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.installations.FirebaseInstallations

import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.platform.*

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class UiTaskRunnerTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val mainLooper = shadowOf(Looper.getMainLooper())

    @Test
    fun drainRunsHeadFirstThroughSafeExecutorUntilRequestActive() {
        val tasks = ArrayList<Runnable>()
        // The delegate only collects the wrapped tasks, so the test decides when each drain runs.
        val coordinator = WorkCoordinator(SafeExecutor { tasks += it })
        val actions = coordinator.pendingActions
        val ran = ArrayList<Int>()
        actions += PendingAction { throw IllegalStateException("boom") }
        // The two runs queue two drain tasks before actions 1 to 3 exist, so a drain reads the
        // list when it runs, not when it is queued.
        UiTaskRunner(0, coordinator).run()
        UiTaskRunner(0, coordinator).run()
        (1..3).forEach { n -> actions += PendingAction { ran += n; if (n == 2) coordinator.activeRequest = n } }
        val log = captureLog(SafeExecutor::class.java.name)
        // The head action throws; SafeExecutor logs it once and the drain stops there.
        tasks[0].run()
        assertTrue(log.single().contains("boom"))
        // Four actions remain, so the failing head was not removed.
        assertEquals(4, actions.size)
        actions.removeAt(0)
        // Action 1 runs, then action 2 sets activeRequest and the drain stops before action 3.
        tasks[1].run()
        assertEquals(listOf(1, 2), ran)
        // Only action 3 is left, so each action that finished was removed.
        assertEquals(1, actions.size)
    }

    private fun loadFont(loader: FontMetadataLoader = FontMetadataLoader(context)): RecordingCallback {
        val callback = RecordingCallback()
        // The callback is set directly because no executor exists to go through load.
        loader.callback = callback
        UiTaskRunner(2, loader).run()
        // The runner clears the callback after reporting, whatever the outcome.
        assertNull(loader.callback)
        // Every trace section the load opens must also be closed.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
        return callback
    }

    @Test
    fun fontLoadReportsMetadataOrFailureAndNeedsCallback() {
        installFont(context, tag = null)
        // No font file is saved, and the failure message is expected to carry result code 1.
        assertEquals("fetchFonts result is not OK. (1)", loadFont().error!!.message)
        installFont(context, tag = "head")
        // The saved table is tagged head, so readMetadata finds no meta table and throws.
        assertEquals("Cannot read metadata.", loadFont().error!!.message)
        installFont(context)
        // The metadata slice must be exactly the three data bytes written at offset 56.
        assertArrayEquals(byteArrayOf(7, 8, 9), loadFont().store!!.metadata.bytes())
        var asked = false
        // Records any use of the content resolver on a loader that has no callback.
        val loader = FontMetadataLoader(object : ContextWrapper(context) {
            override fun getContentResolver() = super.getContentResolver().also { asked = true }
        })
        UiTaskRunner(2, loader).run()
        // Without a callback the runner must not query the provider at all.
        assertFalse(asked)
    }

    @Test
    fun processLifecycleSendsPauseAndStopWhenCountersAllow() {
        val owner = ProcessLifecycleOwner().apply { resumedCounter = 1 }
        // With one activity still resumed, no event is sent and the state stays INITIALIZED.
        UiTaskRunner(4, owner).run()
        assertEquals(Lifecycle.State.INITIALIZED, owner.registry.state)
        owner.resumedCounter = 0
        owner.startedCounter = 1
        // Resumed 0 and started 1: only the pause event goes out.
        UiTaskRunner(4, owner).run()
        assertEquals(Lifecycle.State.STARTED, owner.registry.state)
        assertTrue(owner.pauseSent && !owner.stopSent)
        owner.startedCounter = 0
        // Started 0: the stop event follows and the registry ends in CREATED.
        UiTaskRunner(4, owner).run()
        assertEquals(Lifecycle.State.CREATED, owner.registry.state)
        assertTrue(owner.stopSent)
    }

    @Test
    fun plainSelectorsReachTheirTargets() {
        val calls = ArrayList<Any?>()
        val views = PlatformViewsController().apply { views += PlatformView { calls += "disposed" } }
        val installations = FirebaseInstallations()
        // mapOf keeps insertion order, so directly run selectors record in this order.
        mapOf(
            1 to MessageHandler(Looper.getMainLooper()) { calls += it.what; true },
            5 to WindowAreaPresentationSessionCallback { calls += it },
            6 to WindowAreaSessionCallback { calls += it },
            7 to RearDisplaySessionConsumer { calls += it },
            8 to LayoutConsumer { calls.add(it) },
            10 to ActivityTask { calls += "task" },
            11 to ListenerRegistration { calls += "removed" },
            12 to TransactionRunner { calls += "attempt" },
            13 to installations,
            15 to views,
            16 to EventSink { calls += "synced" },
        ).forEach { (selector, target) -> UiTaskRunner(selector, target).run() }
        // Selector 1 posts a message instead of calling back directly, so it is delivered only
        // here.
        mainLooper.idle()
        // Selectors 5 to 7 receive null, selector 8 an empty list, and the handler's message with
        // what 1 comes last.
        assertEquals(listOf(null, null, null, emptyList<Any>(), "task", "removed", "attempt", "disposed", "synced", 1), calls)
        // Selector 13 leaves an installation id set, and selector 15 disposes and removes every
        // platform view.
        assertTrue(installations.id != null && views.views.isEmpty())
    }

    @Test
    fun pendingRunnableIsClearedOnlyAfterItRuns() {
        val holder = PendingRunnableHolder()
        holder.pendingRunnable = Runnable { throw IllegalStateException() }
        // runCatching keeps the runnable's exception from failing the test.
        runCatching { UiTaskRunner(9, holder).run() }
        // A throwing runnable stays in the holder, so clearing happens only after run returns.
        assertTrue(holder.pendingRunnable != null)
        holder.pendingRunnable = Runnable {}
        UiTaskRunner(9, holder).run()
        assertNull(holder.pendingRunnable)
    }

    @Test
    fun connectivityTypesReachTheSink() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val events = ArrayList<Any?>()
        val handler = NetworkChangeHandler(Connectivity(manager), EventSink { events += it })
        // Null capabilities for the active network should produce the none entry.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        UiTaskRunner(14, handler).run()
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        // VPN is added before Wi-Fi, but the list follows ConnectivityTypes' own order, so wifi
        // comes first.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        UiTaskRunner(14, handler).run()
        assertEquals(listOf(listOf("none"), listOf("wifi", "vpn")), events)
    }

    @Test
    fun syncSessionReleasesOnlyUnfinishedHandle() {
        val session = SyncSession().apply { handle = SyncJob {}; pending = "sync" }
        // The handle has not completed, so selector 17 cancels it and clears pending.
        UiTaskRunner(17, session).run()
        assertTrue(session.handle!!.state.cancelled)
        assertNull(session.pending)
        val done = SyncJob {}
        // Selector 18 runs the job itself, marking it completed.
        UiTaskRunner(18, done).run()
        session.handle = done
        UiTaskRunner(17, session).run()
        // A completed handle is not cancelled by selector 17.
        assertTrue(done.state.completed && !done.state.cancelled)
    }

    @Test
    fun syncClientRunsQueuedJobsInOrderOnDispatcher() {
        val channel = SyncChannel(Handler(Looper.getMainLooper()))
        val order = ArrayList<Int>()
        channel.queue += SyncJob { order += 1 }
        channel.queue += SyncJob { order += 2 }
        // Selector 19 posts the drain to the channel's dispatcher instead of running the jobs.
        UiTaskRunner(19, SyncClient(channel)).run()
        // Nothing has run before the looper is idled.
        assertTrue(order.isEmpty())
        mainLooper.idle()
        assertEquals(listOf(1, 2), order)
        // The drain empties the queue while running the jobs in order.
        assertTrue(channel.queue.isEmpty())
    }

    @Test
    fun toolbarMenuHasNoDuplicatesAndDropsDestroyedSource() {
        val toolbar = Toolbar(context)
        toolbar.menu.add("own")
        val source = FragmentMenuSource(FragmentManager("x", "y"))
        toolbar.menuSourceHost.sources += source
        UiTaskRunner(20, toolbar).run()
        // A second run must not add the source's items twice.
        UiTaskRunner(20, toolbar).run()
        val titles = { toolbar.currentMenuItems.map { it.title.toString() } }
        // The toolbar's own item comes first, then the source's two items.
        assertEquals(listOf("own", "x", "y"), titles())
        // A destroy event through the observer removes the source from the host.
        LifecycleBackObserver(0, toolbar.menuSourceHost, source).onStateChanged(owner, Lifecycle.Event.ON_DESTROY)
        // After removal, a refresh leaves only the toolbar's own item.
        UiTaskRunner(20, toolbar).run()
        assertEquals(listOf("own"), titles())
    }

    @Test
    fun activityIsRecreatedUnlessFinishing() {
        val finishing = Robolectric.buildActivity(Activity::class.java).setup()
        val stays = finishing.get().apply { finish() }
        // The activity is finishing, so selector 21 must leave it alone.
        UiTaskRunner(21, stays).run()
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        var old = controller.get()
        UiTaskRunner(21, old).run()
        mainLooper.idle()
        // The finishing controller still holds the same instance after idling.
        assertSame(stays, finishing.get())
        // A new instance replaced the old one, so the activity was recreated.
        assertNotSame(old, controller.get())
        // Reads the application's private callback list to count registered watchers.
        val watchers = ReflectionHelpers.getField<ArrayList<*>>(context, "mActivityLifecycleCallbacks")
        val registered = watchers.size
        val sdk = Build.VERSION.SDK_INT
        // Pretends to be API 25 so the runner takes the older recreate path.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        try {
            old = controller.get()
            UiTaskRunner(21, old).run()
            // That path registers one lifecycle watcher at once.
            assertEquals(registered + 1, watchers.size)
            mainLooper.idle()
            // After the looper runs, the watcher is unregistered again.
            assertEquals(registered, watchers.size)
            assertNotSame(old, controller.get())
        } finally {
            // Restored so later tests see the real SDK level.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
