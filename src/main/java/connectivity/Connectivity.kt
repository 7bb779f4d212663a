/*
 * Pairs the system connectivity manager with a Flutter event sink for network reports.
 */
package connectivity

import android.net.ConnectivityManager

import io.flutter.plugin.common.EventChannel.EventSink

class Connectivity(val manager: ConnectivityManager)

class NetworkChangeHandler(val connectivity: Connectivity, val eventSink: EventSink)
