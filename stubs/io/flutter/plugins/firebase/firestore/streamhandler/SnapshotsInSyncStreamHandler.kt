// Stand-in for the Firestore plugin's snapshots-in-sync stream handler.
package io.flutter.plugins.firebase.firestore.streamhandler

import io.flutter.plugin.common.EventChannel.EventSink

class SnapshotsInSyncStreamHandler {
    companion object {
        fun sendInSync(sink: EventSink?) = sink!!.success(null)
    }
}
