/*
 * Reads the active network once, when constructed, and both flags stay fixed after that, so a new
 * instance is needed to see a change. WIFI_AVAILABLE is true only when connected over Wi-Fi.
 */
package tv.newtv.videocall.base.common

import android.content.Context
import android.net.ConnectivityManager

/**
 * The network state at the time it is built.
 */
@Suppress("DEPRECATION")
class NetUtils(context: Context) {
    private val networkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    @JvmField
    val NETWORK_ENABLE: Boolean = networkInfo?.isConnected == true

    @JvmField
    val WIFI_AVAILABLE: Boolean = NETWORK_ENABLE && networkInfo?.type == ConnectivityManager.TYPE_WIFI

    fun getNETWORK_ENABLE(): Boolean = NETWORK_ENABLE
}
