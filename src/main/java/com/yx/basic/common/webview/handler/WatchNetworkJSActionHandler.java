/*
 * Reports the device's network type to JS through a "command_watch_network" callback. This happens
 * both when JS invokes the action and whenever reportNetwork is called directly.
 */
package com.yx.basic.common.webview.handler;

import androidx.annotation.Keep;

import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger2;

import app.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听网络变化类
 */
public class WatchNetworkJSActionHandler extends BaseJSActionHandler {

    @Keep
    public WatchNetworkJSActionHandler(YXWebView webView) {
        super(webView);
    }

    public void reportNetwork() {
        // Nothing is sent unless the web view's close button is visible.
        if (!webView.isCloseBtnVisible()) return;
        JSONObject netObj = new JSONObject();
        try {
            // Disconnected gives "none", connected on Wi-Fi gives "wifi", and any other connected
            // network, such as mobile data, gives "gprs".
            netObj.put("networkType", NetworkUtils.isConnected(webView.getActivity()) ?
                    (NetworkUtils.isWifi(webView.getActivity()) ? "wifi" : "gprs") : "none");
            // 调用JS代码，把当前网络类型告知JS端
            callbackSuccess("command_watch_network", netObj);
        } catch (JSONException e) {
            Logger2.error(TAG, e.toString());
            callbackError("command_watch_network", e.getLocalizedMessage());
        }
    }

    @Override
    public void handleAction(String actionEvent, String paramsJsonValue) {
        if (actionEvent == null || !actionEvent.equals("command_watch_network")) {
            throw new RuntimeException("WatchNetworkJSActionHandler received actionEvent is invalid!");
        }
        reportNetwork();
    }
}
