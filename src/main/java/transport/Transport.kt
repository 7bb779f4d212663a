/*
 * Plain transport value types: a backend name, an event with string extras, and a scheduling
 * callback.
 */
package transport

class TransportContext(val backendName: String)

class TransportEvent(val payload: Any?, val extras: Map<String, String> = emptyMap())

fun interface TransportCallback {
    fun onSchedule(error: Exception?)
}
