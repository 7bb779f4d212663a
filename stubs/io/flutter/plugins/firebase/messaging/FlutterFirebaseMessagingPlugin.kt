// Stand-in for the Firebase messaging Flutter plugin: keeps the messages that it sends.
package io.flutter.plugins.firebase.messaging

import tasks.CompletionSource

class FlutterFirebaseMessagingPlugin {
    val sent = ArrayList<Map<*, *>>()

    companion object {
        fun sendMessage(plugin: FlutterFirebaseMessagingPlugin?, message: Map<*, *>?, source: CompletionSource?) {
            plugin!!.sent.add(message!!)
            source!!.setResult(null)
        }
    }
}
