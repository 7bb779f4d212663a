package backends

import transport.TransportEvent

class DecoratingBackend(private val extras: Map<String, String>) {
    // A new event with the backend's extras beside the event's own; the original stays as it was.
    fun decorate(event: TransportEvent?): TransportEvent = TransportEvent(event!!.payload, event.extras + extras)
}
