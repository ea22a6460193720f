/*
 * Turns connectivity broadcasts into NetworkChange events on the app RxBus, each carrying a
 * connected flag and a ConnectivityManager type constant. Intents with any other action are
 * ignored. From API 23 the receiver inspects the active network's capabilities; below that it
 * reads the active NetworkInfo.
 */
package com.fentalor.stock.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import com.yx.basic.common.SingleManager

class NetworkBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action
        if (action == ConnectivityManager.CONNECTIVITY_ACTION) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // On this path an event is posted only when an active network with capabilities
            // exists, and it always reports connected as true; losing the network posts nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                connectivityManager.activeNetwork?.let {
                    connectivityManager.run {
                        val networkCapabilities = getNetworkCapabilities(it)
                        networkCapabilities?.let { capabilities ->
                            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                SingleManager.getRxBus().post(
                                    NetworkChange(
                                        true,
                                        ConnectivityManager.TYPE_WIFI
                                    )
                                )
                            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                SingleManager.getRxBus().post(
                                    NetworkChange(
                                        true,
                                        ConnectivityManager.TYPE_MOBILE
                                    )
                                )
                            }
                        }
                    }
                }
            } else {
                val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                // Here the connected flag comes from isConnected, so a disconnected Wi-Fi or
                // mobile network is reported with false; a null NetworkInfo or any other type
                // posts nothing.
                if (networkInfo != null) {
                    if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                        SingleManager.getRxBus().post(
                            NetworkChange(
                                networkInfo.isConnected,
                                ConnectivityManager.TYPE_WIFI
                            )
                        )
                    } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                        SingleManager.getRxBus().post(
                            NetworkChange(
                                networkInfo.isConnected,
                                ConnectivityManager.TYPE_MOBILE
                            )
                        )
                    }
                }
            }
        }
    }
}
