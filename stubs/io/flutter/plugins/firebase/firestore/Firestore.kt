// Stand-in for the Firestore Flutter plugin and its pigeon types, in memory.
package io.flutter.plugins.firebase.firestore

import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.PersistenceCacheIndexManagerRequest
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.Result

class GeneratedAndroidFirebaseFirestore {
    class FirestorePigeonFirebaseApp(val appName: String) {
        val writes = ArrayList<Any?>()
        var indexRequest: PersistenceCacheIndexManagerRequest? = null
        var indexConfiguration: String? = null
    }

    enum class PersistenceCacheIndexManagerRequest { ENABLE_INDEX_AUTO_CREATION, DISABLE_INDEX_AUTO_CREATION, DELETE_ALL_INDEXES }

    // The engine's reply implements it.
    fun interface Result<T> {
        fun success(result: T)
    }
}

class FlutterFirebaseFirestorePlugin {
    companion object {
        /**
         * Always replies success after keeping the writes, unlike the plugin, which commits the
         * batch to Firestore and can reply with an error.
         */
        fun writeBatchCommit(app: FirestorePigeonFirebaseApp?, writes: List<*>?, result: Result<Void?>?) {
            app!!.writes.addAll(writes!!)
            result!!.success(null)
        }

        fun setIndexRequest(app: FirestorePigeonFirebaseApp?, request: PersistenceCacheIndexManagerRequest?, result: Result<Void?>?) {
            app!!.indexRequest = request
            result!!.success(null)
        }

        fun setIndexConfiguration(app: FirestorePigeonFirebaseApp?, text: String?, result: Result<Void?>?) {
            app!!.indexConfiguration = text
            result!!.success(null)
        }
    }
}
