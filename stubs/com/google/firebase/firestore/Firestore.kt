// Stand-in for Firestore's public types, in memory: the service itself is a server.
package com.google.firebase.firestore

import tasks.CompletionSource

// Firestore hands it in.
fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

class LoadBundleTask : CompletionSource()
