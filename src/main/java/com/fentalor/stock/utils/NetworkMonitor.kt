/*
 * Watches connectivity and posts a NetworkChange event on the RxBus when a Wi-Fi or cellular
 * network becomes available. startMonitoring and stopMonitoring register and unregister the same
 * callback instance, so the two calls come in pairs. Losing a network posts nothing.
 */
package com.fentalor.stock.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.yx.basic.common.SingleManager

/**
 * 网络监控：
 * 监听网络连接状态并发射变化事件
 */
class NetworkMonitor(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    

    // 监听回调
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The capabilities can be null, and in that case nothing is posted.
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            capabilities?.let {
                // Wi-Fi is checked first, so a network with both transports is reported as Wi-Fi;
                // other transports post nothing.
                if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                    SingleManager.getRxBus().post(NetworkChange(true, NetworkCapabilities.TRANSPORT_WIFI))
                }else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                    SingleManager.getRxBus().post(NetworkChange(true, NetworkCapabilities.TRANSPORT_CELLULAR))
                }
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
        }
    }

    /**
     * 开启网络监控
     */
    fun startMonitoring() {
        val request = NetworkRequest.Builder().build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    /**
     * 停止网络监控
     */
    fun stopMonitoring() {
        // Call this only after startMonitoring, because the framework rejects unregistering a
        // callback it does not hold.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
