/*
 * Holds up to three captured arguments and runs one deferred call picked by selector. Selector 0
 * looks up a transport backend by name, decorates the event and enqueues it on the scheduler's
 * executor, reporting the outcome to an optional callback. Selector 1 sets up emoji font loading
 * on a given thread pool, and selectors 2 and 3 handle fragment animation and transition effects.
 * The rest cast the three arguments and forward them to one static Firestore, async-queue or
 * Flutter plugin call. Any selector above 14 reaches the messaging sendMessage call, so an unknown
 * selector still does something.
 */
package app.firebase.dispatch

import transport.TransportCallback
import transport.TransportContext
import transport.TransportEvent

import loading.LoadCallback

import emoji.ExecutorLoadCallback

import fontconfig.FontConfigFactory

import startup.EmojiStartup

import tasks.CompletionSource

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.AnimationEffect
import androidx.fragment.app.Fragment
import androidx.fragment.app.Operation
import androidx.fragment.app.TransitionEffect

import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.bundle.BundleReader
import com.google.firebase.firestore.core.AsyncEventListener
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.util.AsyncQueue

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.PersistenceCacheIndexManagerRequest
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.Result
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin

import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Logger

// Each selector runs one deferred call with the captured arguments.
public class DispatchTask(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val selector: Int,
) : Runnable {
    /**
     * Builds a selector 0 task: firstArg is the scheduler, secondArg the transport context and
     * thirdArg the event; the callback gets the scheduling error, or null.
     */
    public constructor(
        scheduler: EventScheduler,
        transportContext: TransportContext,
        callback: TransportCallback,
        event: TransportEvent,
    ) : this(scheduler, transportContext, event, 0) { this.callback = callback }

    /**
     * Only the four-argument constructor sets this. With the primary constructor it stays null,
     * and selector 0 then schedules without reporting.
     */
    private var callback: TransportCallback? = null

    override fun run() {
        when (selector) {
            0 -> {
                val transportContext = secondArg as TransportContext
                val backendName = transportContext.backendName
                val event = thirdArg as TransportEvent?
                val scheduler = firstArg as EventScheduler
                val logger: Logger = EventScheduler.LOGGER
                try {
                    // The callback gets one of three results: an IllegalArgumentException naming a
                    // backend that is not registered, null after the decorated event is enqueued,
                    // or any exception caught while scheduling.
                    val backend = scheduler.backendRegistry.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decoratedEvent = backend.decorate(event)
                        // The SchedulerTask carries the decorated event, not the original, onto
                        // the scheduler's executor.
                        val task = SchedulerTask(scheduler, transportContext, decoratedEvent, 0)
                        scheduler.executor.enqueue(task)
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback?.onSchedule(e)
                }
            }
            1 -> {
                val startup: EmojiStartup = firstArg as EmojiStartup
                val callback: LoadCallback = secondArg as LoadCallback
                val threadPoolExecutor: ThreadPoolExecutor = thirdArg as ThreadPoolExecutor
                // Any failure, including a device with no font provider, calls onFailed and then
                // shuts the pool down. On success the pool stays running and is used by the
                // loader.
                try {
                    val setup = FontConfigFactory.create(startup.context)
                    if (setup == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader = setup.loader
                    // The pool is handed to the loader under its lock before load starts. The load
                    // callback is wrapped with the same pool.
                    synchronized(fontLoader.lock) { fontLoader.executor = threadPoolExecutor }
                    setup.loader.load(ExecutorLoadCallback(callback, threadPoolExecutor))
                } catch (th: Throwable) {
                    callback.onFailed(th)
                    threadPoolExecutor.shutdown()
                }
            }
            2 -> {
                val viewGroup: ViewGroup = firstArg as ViewGroup
                val effect: AnimationEffect = thirdArg as AnimationEffect
                // The view's transition is ended before the effect is marked complete on its
                // operation.
                viewGroup.endViewTransition(secondArg as View?)
                effect.animationInfo.operation.completeEffect(effect)
            }
            3 -> {
                val transitionEffect: TransitionEffect = thirdArg as TransitionEffect
                val inFragment: Fragment = (firstArg as Operation).fragment
                val outFragment: Fragment = (secondArg as Operation).fragment
                // The isPop flag on the effect chooses whether the callback comes from the second
                // argument's fragment or the first's.
                if (transitionEffect.isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            // Selectors 4 to 14 do no work of their own: each casts the three arguments to one
            // static call's parameter types, and every argument may be null.
            4 -> AsyncEventListener.dispatch(
                firstArg as AsyncEventListener<Any?>?,
                secondArg,
                thirdArg as FirebaseFirestoreException?,
            )
            5 -> FirestoreClient.loadBundle(firstArg as FirestoreClient?, secondArg as BundleReader?, thirdArg as LoadBundleTask?)
            6 -> FirestoreClient.write(firstArg as FirestoreClient?, secondArg as List<*>?, thirdArg as CompletionSource?)
            7 -> FirestoreClient.getNamedQuery(firstArg as FirestoreClient?, secondArg as String?, thirdArg as CompletionSource?)
            8 -> AsyncQueue.runSync(firstArg as Runnable?, secondArg as Array<Throwable?>?, thirdArg as Semaphore?)
            9 -> AsyncQueue.callTask(firstArg as Callable<*>?, secondArg as Executor?, thirdArg as CompletionSource?)
            10 -> FlutterFirebaseAnalyticsPlugin.setUserId(
                firstArg as FlutterFirebaseAnalyticsPlugin?,
                secondArg as String?,
                thirdArg as CompletionSource?,
            )
            11 -> FlutterFirebaseCorePlugin.getAppName(
                firstArg as FlutterFirebaseCorePlugin?,
                secondArg as FirebaseApp?,
                thirdArg as CompletionSource?,
            )

            12 -> FlutterFirebaseFirestorePlugin.writeBatchCommit(
                firstArg as FirestorePigeonFirebaseApp?,
                secondArg as List<*>?,
                thirdArg as Result<Void?>?,
            )
            13 -> FlutterFirebaseFirestorePlugin.setIndexRequest(
                firstArg as FirestorePigeonFirebaseApp?,
                secondArg as PersistenceCacheIndexManagerRequest?,
                thirdArg as Result<Void?>?,
            )
            // This is the last explicit selector. Every other value, including an unexpected one,
            // falls to the messaging sendMessage call below.
            14 -> FlutterFirebaseFirestorePlugin.setIndexConfiguration(
                firstArg as FirestorePigeonFirebaseApp?,
                secondArg as String?,
                thirdArg as Result<Void?>?,
            )
            else -> FlutterFirebaseMessagingPlugin.sendMessage(
                firstArg as FlutterFirebaseMessagingPlugin?,
                secondArg as Map<*, *>?,
                thirdArg as CompletionSource?,
            )
        }
    }
}
