/*
 * Runs UiTaskRunner with 0 over a WorkCoordinator whose SafeExecutor wraps a one-thread pool,
 * prints how many pending actions remain once the pool has stopped, then prints a RequestInfo
 * written to a Parcel and read back through CREATOR.
 */
package example

import actions.PendingAction
import app.callbacks.UiTaskRunner
import app.callbacks.WorkCoordinator
import app.request.Params
import app.request.RequestInfo
import executors.SafeExecutor

import android.os.Parcel

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

// Drains a coordinator's two pending actions, then sends a request through a Parcel.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val pool = Executors.newSingleThreadExecutor()
        val coordinator = WorkCoordinator(SafeExecutor(pool))
        coordinator.pendingActions += PendingAction { println("first action ran") }
        coordinator.pendingActions += PendingAction { println("second action ran") }
        UiTaskRunner(0, coordinator).run()
        // shutdown still runs tasks already queued, and awaitTermination waits up to five seconds
        // for them, so the count printed below follows any work the pool ran.
        pool.shutdown()
        pool.awaitTermination(5, TimeUnit.SECONDS)
        println("pending actions left: ${coordinator.pendingActions.size}")

        val parcel = Parcel.obtain()
        RequestInfo("get", Params().apply { put("page", "1") }, "web", 1L).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        println("read back: ${RequestInfo.CREATOR.createFromParcel(parcel)}")
    }
}
