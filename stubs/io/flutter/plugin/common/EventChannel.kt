// Stand-in for Flutter's EventChannel; the engine implements its sink.
package io.flutter.plugin.common

class EventChannel {
    fun interface EventSink {
        fun success(event: Any?)
    }
}
