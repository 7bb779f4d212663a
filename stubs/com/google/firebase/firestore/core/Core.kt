// Stand-in for Firestore's client core, in memory: the service itself is a server.
package com.google.firebase.firestore.core

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.bundle.BundleReader

import tasks.CompletionSource

class AsyncEventListener<T>(val listener: EventListener<T>) {
    companion object {
        fun <T> dispatch(listener: AsyncEventListener<T>?, value: T?, error: FirebaseFirestoreException?) =
            listener!!.listener.onEvent(value, error)
    }
}

// Its named queries and applied writes.
class FirestoreClient {
    val namedQueries = HashMap<String, String>()
    val writes = ArrayList<Any?>()

    companion object {
        fun loadBundle(client: FirestoreClient?, reader: BundleReader?, task: LoadBundleTask?) {
            client!!.namedQueries.putAll(reader!!.namedQueries)
            task!!.setResult(reader.namedQueries.size)
        }

        fun write(client: FirestoreClient?, writes: List<*>?, source: CompletionSource?) {
            client!!.writes.addAll(writes!!)
            source!!.setResult(null)
        }

        fun getNamedQuery(client: FirestoreClient?, name: String?, source: CompletionSource?) =
            source!!.setResult(client!!.namedQueries[name])
    }
}

class TransactionRunner(val update: Runnable) {
    companion object {
        /**
         * Runs the update once, with no commit and no retry, unlike Firestore's runner, which
         * retries a failed attempt.
         */
        fun runAttempt(runner: TransactionRunner?) = runner!!.update.run()
    }
}
