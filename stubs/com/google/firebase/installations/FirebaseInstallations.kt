// Stand-in for Firebase installations: the id is made here instead of by the server.
package com.google.firebase.installations

import java.util.UUID

class FirebaseInstallations {
    var id: String? = null

    companion object {
        fun ensureId(installations: FirebaseInstallations?) {
            if (installations!!.id == null) {
                installations.id = UUID.randomUUID().toString()
            }
        }
    }
}
