/*
 * Runs one of many small deferred actions picked by an integer selector, casting the one captured
 * target to the type that branch expects. Most branches hand the target to a single static helper
 * or method. A few carry their own logic: loading emoji font metadata and reporting to a callback
 * under the loader's lock, draining a list of pending actions, sending process-wide pause and stop
 * events, rebuilding toolbar items from fragment menu sources, and recreating an activity by a
 * path chosen per API level. Selector 0 defers the drain by wrapping the same target in a selector
 * 3 runner and enqueueing it. A selector with no branch does nothing.
 */
package app.callbacks

import activity.ActivityTask
import activity.PendingRunnableHolder

import connectivity.NetworkChangeHandler

import consumers.LayoutConsumer

import emoji.FontMetadataLoader

import emojimetadata.EmojiMetadataStore

import handlers.MessageHandler

import menus.ToolbarMenuInflater

import network.ConnectivityTypes

import pending.PendingActionQueue

import recreation.RecreateSupport
import recreation.RecreateWatcher

import runstate.RunState

import support.EmojiSupport

import sync.SyncClient
import sync.SyncJob
import sync.SyncSession

import tasks.IndexedTask
import tasks.PairedTask

import typefaces.TypefaceCreator

import android.app.Activity
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.os.Trace

import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.TypefaceCompatUtil
import androidx.fragment.app.FragmentMenuSource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0

import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.installations.FirebaseInstallations

import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.firestore.streamhandler.SnapshotsInSyncStreamHandler

import java.lang.reflect.Method
import java.nio.MappedByteBuffer

/**
 * Each instance pairs one selector with one target. Run reads both again on every call, and
 * nothing here changes them.
 */
public class UiTaskRunner(val selector: Int, val target: Any?) : Runnable {
    override fun run() {
        when (selector) {

            0 -> {
                val coordinator: WorkCoordinator = target as WorkCoordinator
                // The drain does not run here: a new runner with selector 3 and the same target
                // goes onto the coordinator's executor.
                val task = UiTaskRunner(3, coordinator)
                coordinator.executor.enqueue(task)
            }
            1 -> (target as MessageHandler).sendEmptyMessage(1)
            2 -> {
                val loader: FontMetadataLoader = target as FontMetadataLoader
                // Returns before any font work when the loader has no callback. The read is made
                // under the loader's lock, the same lock that guards every later read of the
                // callback in this branch.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                // Both failure kinds end up in failure: a non-zero result code becomes a
                // RuntimeException value, and anything thrown while fetching or building is caught
                // by the outer catch. Both then reach onFailed below.
                val failure: Throwable = try {
                    val fontEntry = loader.retrieveFontEntry()
                    val resultCode: Int = fontEntry.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Only result code 0 builds the typeface and metadata. For example, code 1
                    // takes the else branch and yields "fetchFonts result is not OK. (1)".
                    if (resultCode == 0) {
                        val metadataStore: EmojiMetadataStore = try {
                            // Three trace sections nest here: buildTypeface, then
                            // createFromFontInfo inside it, then MetadataRepo.create. Each begin
                            // has a matching end on both the normal and the thrown path, so the
                            // nesting stays balanced.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            val fontEntries = arrayOf(fontEntry)
                            Trace.beginSection(EmojiSupport.traceSectionName("TypefaceCompat.createFromFontInfo"))
                            val typeface: Typeface? = try {
                                // The single fetched entry goes in as a one-element array with
                                // NORMAL style.
                                TypefaceCreator.impl.createFromFontInfo(loader.context, fontEntries, Typeface.NORMAL)
                            } finally {
                                Trace.endSection()
                            }
                            // The font file is memory-mapped from the entry's uri. The metadata is
                            // read from this buffer, while the typeface comes from
                            // createFromFontInfo. A null from either one aborts with "Unable to
                            // open file.".
                            val buffer: MappedByteBuffer? = TypefaceCompatUtil.mmap(loader.context, fontEntry.uri)
                            if (buffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }
                            val created = try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                EmojiMetadataStore(typeface, EmojiSupport.readMetadata(buffer))
                            } catch (th: Throwable) {
                                Trace.endSection()
                                throw th
                            }
                            Trace.endSection()
                            created
                        } catch (th: Throwable) {
                            Trace.endSection()
                            throw th
                        }
                        Trace.endSection()
                        // The callback is read again under the lock, so a callback cleared during
                        // loading gets nothing. cleanUp then runs, and the return keeps this path
                        // away from onFailed.
                        synchronized(loader.lock) {
                            val callback = loader.callback
                            if (callback != null) {
                                callback.onLoaded(metadataStore)
                            }
                        }
                        loader.cleanUp()
                        return
                    } else {
                        RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                } catch (th: Throwable) {
                    th
                }
                // This uses the same locked re-read as the success path: onFailed goes only to a
                // callback that is still set, and cleanUp runs either way.
                synchronized(loader.lock) {
                    val callback = loader.callback
                    if (callback != null) {
                        callback.onFailed(failure)
                    }
                }
                loader.cleanUp()
            }
            3 -> {
                // Runs queued actions in order from index 0 until the list is empty or an active
                // request exists. The target is cast again and the list read again on every pass.
                while (true) {
                    val queue: PendingActionQueue = target as PendingActionQueue
                    val pendingActions = queue.pendingActions
                    if (pendingActions.isEmpty() || queue.activeRequest != null) {
                        return
                    }
                    // Each action runs before it is removed. An action that sets activeRequest is
                    // still removed, and the loop then stops with the rest left queued. An action
                    // that throws stays at index 0.
                    pendingActions[0].runnable.run()
                    pendingActions.removeAt(0)
                }
            }
            4 -> {
                val owner: ProcessLifecycleOwner = target as ProcessLifecycleOwner
                val registry: LifecycleRegistry = owner.registry
                // ON_PAUSE is sent once nothing is resumed. ON_STOP also needs nothing started and
                // the pause sent.
                if (owner.resumedCounter == 0) {
                    // pauseSent is set before ON_PAUSE is dispatched, and ON_STOP below is gated
                    // on it. With resumed 0 and started 0, both events go out in this one pass.
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            // Selectors 5 to 8 pass the target, which may be null, to one static helper and add no
            // logic of their own.
            5 -> {
                WindowAreaControllerImpl.endSession(target as WindowAreaPresentationSessionCallback?)
            }

            6 -> {
                WindowAreaControllerImpl.endSession(target as WindowAreaSessionCallback?)
            }

            7 -> {
                WindowAreaControllerImpl.RearDisplaySessionConsumer.endSession(
                    target as WindowAreaControllerImpl.RearDisplaySessionConsumer?
                )
            }

            8 -> {
                ExtensionWindowBackendApi0.reportLayout(target as LayoutConsumer?)
            }
            9 -> {
                val holder: PendingRunnableHolder = target as PendingRunnableHolder
                val runnable: Runnable? = holder.pendingRunnable
                // The held runnable is cleared only after it returns normally, so a runnable that
                // throws stays held.
                if (runnable != null) {
                    runnable.run()
                    holder.pendingRunnable = null
                }
            }
            // Selectors 10 to 13, 15 and 16 each forward the target to one call. Selector 14 has
            // its own lookup.
            10 -> {
                ActivityTask.runTask(target as ActivityTask?)
            }
            11 -> {
                (target as ListenerRegistration).remove()
            }
            12 -> {
                TransactionRunner.runAttempt(target as TransactionRunner?)
            }
            13 -> {
                FirebaseInstallations.ensureId(target as FirebaseInstallations?)
            }
            14 -> {
                val handler: NetworkChangeHandler = target as NetworkChangeHandler
                // The active network's capabilities are mapped by
                // ConnectivityTypes.fromCapabilities and sent to the event sink as a success.
                // activeNetwork can be null when there is no default network.
                val connectivityManager: ConnectivityManager = handler.connectivity.manager
                handler.eventSink.success(
                    ConnectivityTypes.fromCapabilities(
                        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    )
                )
            }
            15 -> {
                PlatformViewsController.disposeViews(target as PlatformViewsController?)
            }
            16 -> {
                SnapshotsInSyncStreamHandler.sendInSync(target as EventSink?)
            }
            17 -> {
                val session: SyncSession = target as SyncSession
                val handle = session.handle
                if (handle != null) {
                    val runState: RunState = handle.state
                    // A handle that is neither completed nor cancelled is released, and a finished
                    // one is left alone. pending is cleared in every case, including when there is
                    // no handle.
                    if (!runState.completed && !runState.cancelled) {
                        handle.release()
                    }
                }
                session.pending = null
            }
            18 -> {
                (target as SyncJob).execute()
            }
            19 -> {
                val channel = (target as SyncClient).channel
                // Acts on the channel only indirectly, by posting an IndexedTask with code 21 to
                // the channel's dispatcher.
                channel.dispatcher.post(IndexedTask(21, channel))
            }
            20 -> {
                val toolbar: Toolbar = target as Toolbar
                // Items that the sources added on the previous pass are removed first, so repeated
                // runs do not stack them.
                for (menuItem in toolbar.providedMenuItems) {
                    toolbar.menu.removeItem(menuItem.itemId)
                }
                val menu = toolbar.menu
                // This snapshot is taken after that removal, so it excludes the items the sources
                // provided last time.
                val previousItems = toolbar.currentMenuItems
                val inflater = ToolbarMenuInflater(toolbar.context)
                // Each source is cast to FragmentMenuSource, and its fragment manager adds items
                // to the same menu with one shared inflater.
                for (source in toolbar.menuSourceHost.sources) {
                    (source as FragmentMenuSource).fragmentManager.dispatchCreateOptionsMenu(menu, inflater)
                }
                val currentItems = toolbar.currentMenuItems
                // providedMenuItems keeps only the items added by the sources on this pass. With 3
                // items before and 5 after, it holds the 2 new ones.
                currentItems.removeAll(previousItems)
                toolbar.providedMenuItems = currentItems
            }
            21 -> {
                val activity: Activity = target as Activity
                // A finishing activity is left alone.
                if (!activity.isFinishing) {
                    val sdkInt: Int = Build.VERSION.SDK_INT
                    // API 28 and up call the platform recreate directly. Older levels try a
                    // reflected path first and fall back to a plain recreate.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // Only API 26 and 27 go through the reflected relaunch, so only they need
                        // relaunchMethod. Every pre-P level needs one of the two stop methods. For
                        // example, on API 25 with stopMethod present, needsRelaunch is false and
                        // the branch below calls activity.recreate with the watcher registered.
                        val needsRelaunch: Boolean = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1
                        val relaunchMethod: Method? = RecreateSupport.requestRelaunchMethod
                        if ((!needsRelaunch || relaunchMethod != null) &&
                            (RecreateSupport.stopMethod != null || RecreateSupport.legacyStopMethod != null)
                        ) {
                            try {
                                // Both the reflected token and the activity thread must be
                                // non-null. If either is null, control drops to the plain recreate
                                // at the end.
                                val token: Any? = RecreateSupport.tokenField.get(activity)
                                if (token != null) {
                                    val activityThread: Any? = RecreateSupport.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        // The watcher is registered on the application, and a
                                        // PairedTask with the watcher and token is posted, before
                                        // the relaunch or recreate call.
                                        val watcher = RecreateWatcher(activity)
                                        application.registerActivityLifecycleCallbacks(watcher)
                                        val mainHandler = RecreateSupport.mainHandler
                                        mainHandler.post(PairedTask(watcher, token, 21, false))
                                        try {
                                            if (needsRelaunch) {
                                                // The reflected relaunch takes the activity thread
                                                // as receiver, then the token followed by fixed
                                                // null, zero and false arguments.
                                                relaunchMethod!!.invoke(
                                                    activityThread,
                                                    token,
                                                    null,
                                                    null,
                                                    0,
                                                    false,
                                                    null,
                                                    null,
                                                    false,
                                                    false,
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // This post sits in a finally block, so the task
                                            // pairing the application and watcher is queued
                                            // whether the call above returns or throws.
                                            mainHandler.post(PairedTask(application, watcher, 22, false))
                                        }
                                        // The return skips the fallback. A throw from any
                                        // reflected step instead lands in the catch, and the plain
                                        // recreate below then runs.
                                        return
                                    }
                                }
                            } catch (th: Throwable) {
                                // Falls back to a plain recreate below.
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            else -> {
                // Nothing to run for other selectors.
            }

        }
    }
}
