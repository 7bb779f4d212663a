/*
 * Robolectric tests for DispatchTask. Each test builds arguments for one selector, runs the task
 * inline and checks the state or callback it should reach. Some cases feed into others: the bundle
 * loaded with selector 5 is what the selector 7 query reads.
 */
package app.firebase.dispatch

import app.*

import backends.DecoratingBackend
import executors.SafeExecutor
import startup.EmojiStartup
import tasks.CompletionSource
import transport.*

import android.app.Application
import android.app.SharedElementCallback
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.*

import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.*
import com.google.firebase.firestore.bundle.BundleReader
import com.google.firebase.firestore.core.*

import io.flutter.plugins.firebase.analytics.*
import io.flutter.plugins.firebase.core.*
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.*
import io.flutter.plugins.firebase.messaging.*

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    // Runs each task on the calling thread, so results are ready when run returns.
    private val direct = Executor { it.run() }

    @Test
    fun transportEventIsDecoratedAndStoredOrWarned() {
        val log = captureLog(EventScheduler::class.java.name)
        val backends = mapOf("cct" to DecoratingBackend(mapOf("backend" to "b")))
        val scheduler = EventScheduler(backends, SafeExecutor(direct))
        val context = TransportContext("cct")
        val event = TransportEvent("payload", mapOf("own" to "o"))
        val heard = ArrayList<String?>()
        val callback = TransportCallback { heard += it?.message }
        // A registered backend: the event is decorated, stored, and the callback hears null.
        DispatchTask(scheduler, context, callback, event).run()
        val (storedContext, stored) = scheduler.store.single()
        assertSame(context, storedContext)
        assertEquals("payload" to mapOf("own" to "o", "backend" to "b"), stored.payload to stored.extras)
        // Decoration builds a new event, so the caller's extras are unchanged.
        assertEquals(mapOf("own" to "o"), event.extras)
        // An unknown backend name is reported to the callback and logged, and nothing is stored.
        DispatchTask(scheduler, TransportContext("none"), callback, event).run()
        // The delegate throws from execute itself, outside SafeExecutor's try inside the task, so
        // enqueue throws.
        val full = EventScheduler(backends, SafeExecutor { throw RejectedExecutionException("full") })
        DispatchTask(full, context, callback, event).run()
        // Outcomes in order: success as null, the unregistered backend, then the rejection
        // message.
        assertEquals(listOf(null, "Transport backend 'none' is not registered", "full"), heard)
        // Both failures are logged, the rejection with an extra prefix.
        assertEquals(listOf(heard[1], "Error scheduling event full"), log)
        // Only the first dispatch stored an event.
        assertEquals(1, scheduler.store.size + full.store.size)
    }

    private fun loadEmoji(): RecordingCallback {
        val callback = RecordingCallback()
        // A one-thread pool that the load must shut down when it ends.
        val pool = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
        DispatchTask(EmojiStartup(context), callback, pool, 1).run()
        // Termination shows the pool was shut down after reporting, and it makes the callback's
        // fields visible here.
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS))
        return callback
    }

    @Test
    fun emojiLoadReportsAndShutsPoolDown() {
        // With no provider installed, the load fails with this message.
        assertEquals("EmojiCompat font provider not available on this device.", loadEmoji().error!!.message)
        installFont(context)
        assertArrayEquals(byteArrayOf(7, 8, 9), loadEmoji().store!!.metadata.bytes())
    }

    @Test
    fun fragmentEffectsEndTransitionAndReadChosenCallback() {
        val container = FrameLayout(context)
        val view = View(context)
        container.addView(view)
        // Starting a view transition keeps the removed view's parent set until the transition
        // ends.
        container.startViewTransition(view)
        container.removeView(view)
        val operation = Operation(Fragment())
        val effect = AnimationEffect(AnimationInfo(operation))
        operation.effects += effect
        DispatchTask(container, view, effect, 2).run()
        // A null parent shows that selector 2 ended the transition.
        assertNull(view.parent)
        // The effect is also removed from its operation.
        assertTrue(operation.effects.isEmpty())
        val read = ArrayList<String>()
        val fragment = { name: String ->
            Operation(object : Fragment() {
                override fun getEnterTransitionCallback(): SharedElementCallback? = null.also { read += name }
            })
        }
        DispatchTask(fragment("in"), fragment("out"), TransitionEffect(true), 3).run()
        // A true flag reads the second fragment's enter callback and a false flag reads the
        // first's.
        DispatchTask(fragment("in"), fragment("out"), TransitionEffect(false), 3).run()
        assertEquals(listOf("out", "in"), read)
    }

    @Test
    fun firestoreCallsReachTheirHelpers() {
        val events = ArrayList<Any?>()
        val error = FirebaseFirestoreException("denied")
        // Selector 4 passes both value and error to the wrapped listener.
        DispatchTask(AsyncEventListener(EventListener<Any?> { v, e -> events += v; events += e }), "doc", error, 4).run()
        assertEquals(listOf("doc", error), events)
        val client = FirestoreClient()
        val task = LoadBundleTask()
        // Selector 5 loads the bundle that defines the named query latest.
        DispatchTask(client, BundleReader(mapOf("latest" to "q")), task, 5).run()
        val applied = CompletionSource()
        DispatchTask(client, listOf("w"), applied, 6).run()
        val query = CompletionSource()
        // Looks up latest from the bundle loaded above, expecting q.
        DispatchTask(client, "latest", query, 7).run()
        // The bundle task ends with 1, the write with null, and the query with q.
        assertEquals(listOf(1, null, "q"), listOf(task, applied, query).map { it.getResult() })
        assertEquals(listOf("w"), client.writes)
        val holder = arrayOfNulls<Throwable>(1)
        val semaphore = Semaphore(0)
        // The runnable's throwable goes into the holder and the semaphore is released.
        DispatchTask(Runnable { throw error }, holder, semaphore, 8).run()
        assertSame(error, holder[0])
        // Exactly one permit is released.
        assertEquals(1, semaphore.availablePermits())
        val called = CompletionSource()
        // The callable runs on the given executor and its value completes the source.
        DispatchTask(Callable { "called" }, direct, called, 9).run()
        assertEquals("called", called.getResult())
    }

    @Test
    fun pluginCallsCompleteTheirReplies() {
        val analytics = FlutterFirebaseAnalyticsPlugin()
        val messaging = FlutterFirebaseMessagingPlugin()
        // A second completion would throw in CompletionSource, so each selector must complete its
        // source exactly once.
        val sources = List(3) { CompletionSource() }
        DispatchTask(analytics, "user", sources[0], 10).run()
        DispatchTask(FlutterFirebaseCorePlugin(), FirebaseApp("main"), sources[1], 11).run()
        DispatchTask(messaging, mapOf("to" to "t"), sources[2], 15).run()
        assertEquals(listOf(null, "main", null), sources.map { it.getResult() })
        // Every source completed, including those whose result is null.
        assertTrue(sources.all { it.isComplete })
        assertEquals("user" to listOf(mapOf("to" to "t")), analytics.userId to messaging.sent)
        val app = FirestorePigeonFirebaseApp("main")
        var replies = 0
        // Counts replies; each pigeon call must reply once.
        val result = Result<Void?> { replies++ }
        DispatchTask(app, listOf("w"), result, 12).run()
        DispatchTask(app, PersistenceCacheIndexManagerRequest.DELETE_ALL_INDEXES, result, 13).run()
        DispatchTask(app, "{}", result, 14).run()
        // Selectors 12, 13 and 14 each replied once.
        assertEquals(3, replies)
        assertEquals(listOf(listOf("w"), PersistenceCacheIndexManagerRequest.DELETE_ALL_INDEXES, "{}"),
            listOf(app.writes, app.indexRequest, app.indexConfiguration))
    }
}
