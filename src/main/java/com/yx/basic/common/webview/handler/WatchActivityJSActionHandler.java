/*
 * Tracks whether the hosting page is visible and pushes that state to JS as a
 * "command_watch_activity_status" callback whose "status" is "visible" or "invisible". The JS
 * action itself only checks its name; updates come from callers of setVisible.
 */
package com.yx.basic.common.webview.handler;

import androidx.annotation.Keep;

import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听当前页面状态的JS Action类（在JS代码中调用）
 */
public class WatchActivityJSActionHandler extends BaseJSActionHandler {

    @Keep
    public WatchActivityJSActionHandler(YXWebView webView) {
        super(webView);
    }

    private boolean visible = false;

    public void setVisible(boolean visible) {
        this.visible = visible;
        // The flag is stored even when this early return skips the push to JS.
        if (!webView.isCloseBtnVisible()) return;
        // 调用JS代码，把当前页面是否在顶部的通知告知JS端
        JSONObject visibleObj = new JSONObject();
        try {
            visibleObj.put("status", this.visible ? "visible" : "invisible");
            callbackSuccess("command_watch_activity_status", visibleObj);
        } catch (JSONException e) {
            Logger2.error(TAG, e.toString());
            callbackError("command_watch_activity_status", e.getLocalizedMessage());
        }
    }

    @Override
    public void handleAction(String actionEvent, String paramsJsonValue) {
        if (actionEvent == null || !actionEvent.equals("command_watch_activity_status")) {
            throw new RuntimeException("WatchActivityJSActionHandler received actionEvent is invalid!");
        }
    }
}
