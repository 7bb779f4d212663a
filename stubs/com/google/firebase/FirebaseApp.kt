// Stand-in for Firebase's app handle: just its name.
package com.google.firebase

class FirebaseApp(val name: String)
