// Stand-in for the Firebase core Flutter plugin.
package io.flutter.plugins.firebase.core

import com.google.firebase.FirebaseApp

import tasks.CompletionSource

class FlutterFirebaseCorePlugin {
    companion object {
        fun getAppName(plugin: FlutterFirebaseCorePlugin?, app: FirebaseApp?, source: CompletionSource?) =
            source!!.setResult(app!!.name)
    }
}
