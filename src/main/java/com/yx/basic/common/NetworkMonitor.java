/*
 * Listens for connectivity-change broadcasts on the application context, from construction until
 * destroy. When there is an active, available network it posts NetworkStateEvent(true) and has the
 * quote TCP server restarted through the handler tools. Otherwise it posts
 * NetworkStateEvent(false). Broadcasts that arrive before BaseApplication is initialized are
 * dropped, so no events go out during startup.
 */
package com.yx.basic.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;

import event.NetworkStateEvent;

import lifecycle.Destroyable;

public class NetworkMonitor implements Destroyable {


    /**
     * Field initializers run before the constructor body, so networkReceiver is already set when
     * it is registered here.
     */
    NetworkMonitor() {
        registerNetworkReceiver();
    }

    private void unregisterNetworkReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so destroy must run only once per instance.
        BaseApplication.getAppContext().unregisterReceiver(networkReceiver);
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION);
        BaseApplication.getAppContext().registerReceiver(networkReceiver, intentFilter);
    }



    @Override
    public void destroy() {
        unregisterNetworkReceiver();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(!BaseApplication.isInitialized()){
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger2.info("NetMonitor","network change");
                ConnectivityManager connMgr = (ConnectivityManager)BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, which counts
                // as disconnected.
                boolean isConnected = activeNetwork != null && activeNetwork.isAvailable();
                if(isConnected) {
                    SingleManager.getRxBus().post(new NetworkStateEvent(true));
                    // The restart is deferred through the handler tools rather than run inside
                    // onReceive.
                    SingleManager.getHandlerTools().post(() -> {
                        restartTcpServer();
                    });
                }else {
                    Logger2.info("NetMonitor","network disconn");
                    SingleManager.getRxBus().post(new NetworkStateEvent(false));
                }
            }
        }

        private void restartTcpServer() {
            QuoteModelHelper.restartTcpServer();
        }
    };
}
