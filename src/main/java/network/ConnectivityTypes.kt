package network

import android.net.NetworkCapabilities

object ConnectivityTypes {
    private val NAMES = linkedMapOf(
        NetworkCapabilities.TRANSPORT_WIFI to "wifi",
        NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
        NetworkCapabilities.TRANSPORT_VPN to "vpn",
        NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
        NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth",
    )

    // One name per transport present, in the order above; ["none"] when there is none.
    fun fromCapabilities(capabilities: NetworkCapabilities?): List<String> =
        NAMES.filterKeys { capabilities?.hasTransport(it) == true }.values.toList().ifEmpty { listOf("none") }
}
