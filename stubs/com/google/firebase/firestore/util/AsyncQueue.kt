// Stand-in for Firestore's AsyncQueue helpers.
package com.google.firebase.firestore.util

import tasks.CompletionSource

import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

class AsyncQueue {
    companion object {
        // Runs the runnable, keeps what it throws in holder[0] and always releases the semaphore.
        fun runSync(runnable: Runnable?, holder: Array<Throwable?>?, semaphore: Semaphore?) {
            try {
                runnable!!.run()
            } catch (th: Throwable) {
                holder!![0] = th
            } finally {
                semaphore!!.release()
            }
        }

        fun callTask(callable: Callable<*>?, executor: Executor?, source: CompletionSource?) {
            executor!!.execute {
                try {
                    source!!.setResult(callable!!.call())
                } catch (e: Exception) {
                    source!!.setException(e)
                }
            }
        }
    }
}
