// Stand-in for Firestore's bundle reader: a bundle's named queries, name to query text.
package com.google.firebase.firestore.bundle

class BundleReader(val namedQueries: Map<String, String>)
