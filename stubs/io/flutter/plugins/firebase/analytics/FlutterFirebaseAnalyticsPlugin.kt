// Stand-in for the Firebase analytics Flutter plugin, in memory.
package io.flutter.plugins.firebase.analytics

import tasks.CompletionSource

class FlutterFirebaseAnalyticsPlugin {
    var userId: String? = null

    companion object {
        fun setUserId(plugin: FlutterFirebaseAnalyticsPlugin?, id: String?, source: CompletionSource?) {
            plugin!!.userId = id
            source!!.setResult(null)
        }
    }
}
