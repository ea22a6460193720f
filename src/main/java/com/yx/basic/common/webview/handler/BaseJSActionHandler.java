package com.yx.basic.common.webview.handler;

import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.webbridge.JsActionUtil;

/**
 * H5 调用原生的事件处理基类。每个事件的 JS 成功/失败回调函数名按事件名保存，所以监听类事件
 * （网络、页面状态）在之后仍可回调同一个函数。
 */
public abstract class BaseJSActionHandler {
    protected final String TAG = getClass().getSimpleName();
    protected final YXWebView webView;
    private final Map<String, String[]> callbacks = new HashMap<>();

    public BaseJSActionHandler(YXWebView webView) {
        this.webView = webView;
    }

    /**
     * Remembers the JS callbacks of actionEvent, then handles it. A throw is answered through the
     * error callback.
     */
    public void handleAction(String actionEvent, String paramsJsonValue, String onSuccessCallback, String onErrorCallback) {
        callbacks.put(actionEvent, new String[]{onSuccessCallback, onErrorCallback});
        try {
            handleAction(actionEvent, paramsJsonValue);
        } catch (Throwable t) {
            Logger2.error(TAG, t);
            callbackError(actionEvent, t.toString());
        }
    }

    public abstract void handleAction(String actionEvent, String paramsJsonValue);

    /**
     * Answers actionEvent with code 0 and data.
     */
    protected void callbackSuccess(String actionEvent, Object data) {
        String[] funcs = callbacks.get(actionEvent);
        if (funcs != null) {
            JsActionUtil.invokeJsSuccess(webView, data, funcs[0], false);
        }
    }

    /**
     * Answers actionEvent with code -1 and the message.
     */
    protected void callbackError(String actionEvent, String message) {
        String[] funcs = callbacks.get(actionEvent);
        if (funcs != null) {
            JsActionUtil.invokeJsError(webView, message == null ? "" : message, funcs[1], false);
        }
    }

    /**
     * Answers actionEvent through the error callback with the server's own code and message.
     */
    protected void callbackFailed(String actionEvent, int code, String message) {
        String[] funcs = callbacks.get(actionEvent);
        if (funcs == null || funcs[1] == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("desc", message == null ? "" : message);
            JsActionUtil.invokeJsFunc(webView, result.toString(), funcs[1], null);
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    public void release() {
        callbacks.clear();
    }
}
