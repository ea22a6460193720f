/*
 * Serves the "goto_native_module" web action: it reads a "url" from the JSON parameters, asks the
 * shared goto-native tools to resolve it into an Intent, and starts that Intent from the web
 * view's activity. When the tools say the url needs login and the user is logged out, a login
 * screen is launched first, and startNativeAfterLogin opens the target only after a successful
 * login. When the caller asks for "isWaitingResult" and no login is in the way, the target is
 * started for a result, and the JS callback is held back until onNativeResult reports it.
 * Otherwise a handled call tells JS of success at once, and a failure reports an error string.
 */
package com.yx.basic.common.webview.handler;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;

import org.json.JSONObject;

public class GotoNativeJSActionHandler extends BaseJSActionHandler {
    @Keep
    public GotoNativeJSActionHandler(YXWebView webView) {
        super(webView);
    }

    /**
     * Login result handler: the target Intent is resolved again and started only if login returned
     * RESULT_OK and the user info now reports logged in. Any other outcome silently drops the
     * navigation, because JS was already told of success.
     */
    private void startNativeAfterLogin(final String url, BaseActivity activity, int requestCode,
                                       int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
            Intent gotoNativeIntent = SingleManager.getGotoNativeTools().resolveIntent(webView.getActivity(), url);
            if (gotoNativeIntent != null) {
                webView.getActivity().startActivity(gotoNativeIntent);
            }
        }
    }

    private Intent createLoginIntent() {
        return SingleManager.getGotoNativeTools().getLoginIntent(webView.getActivity());
    }

    private void onNativeResult(String actionEvent, BaseActivity activity, int requestCode,
                                int resultCode, Intent data) {
        // Results delivered to a different activity are ignored, so no callback fires for them.
        if (activity != webView.getActivity()) return;
        if (resultCode == Activity.RESULT_OK) {
            callbackSuccess(actionEvent, "success");
        } else {
            callbackError(actionEvent, "activity result failed");
        }
    }

    private boolean needsLogin(String url) {
        return SingleManager.getGotoNativeTools().requiresLogin(url);
    }

    @Override
    public void handleAction(String actionEvent, String paramsJsonValue) {
        if (actionEvent == null || !actionEvent.equals("goto_native_module")) {
            throw new RuntimeException("WatchActivityJSActionHandler received actionEvent is invalid!");
        }

        boolean handled = false;
        String errorInfo = null;
        boolean isWaitingResult = false;
        try {
            JSONObject object = new JSONObject(paramsJsonValue);
            String url = object.getString("url");
            Intent intent = SingleManager.getGotoNativeTools().resolveIntent(webView.getActivity(), url);
            if (intent == null) {
                errorInfo = "native goto intent create failed！";
            } else {
                // optBoolean yields false when the key is absent or not a boolean, so by default
                // no result is awaited.
                isWaitingResult = object.optBoolean("isWaitingResult");
                // In waiting mode the JS callback is deferred to onNativeResult, unless a login
                // is needed first.
                if (isWaitingResult && !(needsLogin(url) && !SingleManager.getUserInfo().isLogin())) {
                    webView.getActivity().startActivityForResult(intent,
                            (act, requestCode, resultCode, data) -> onNativeResult(actionEvent, act, requestCode, resultCode, data));
                } else if (needsLogin(url) && !SingleManager.getUserInfo().isLogin()) {
                    // Cleared so the success callback fires now. For example, isWaitingResult true
                    // with a logged-out user on a login-only url ends up here, and JS gets
                    // "success" before login finishes.
                    isWaitingResult = false;
                    Intent loginIntent = createLoginIntent();
                    if (loginIntent == null) {
                        // Without a login Intent, the target is opened directly and login is
                        // skipped.
                        webView.getActivity().startActivity(intent);
                    } else {
                        webView.getActivity().startActivityForResult(loginIntent,
                                (BaseActivity activity, int requestCode, int resultCode, Intent data) -> {
                                    startNativeAfterLogin(url, activity, requestCode, resultCode, data);
                                });
                    }
                } else {
                    webView.getActivity().startActivity(intent);
                }
                handled = true;
            }
        } catch (Exception e) {
            // Catches malformed JSON, a missing "url" (getString throws) and any failure while
            // starting an activity. Because handled stays false, the error callback runs.
            errorInfo = "paramsJsonValue parser exception：" + e.toString();
        }

        if (handled) {
            if (!isWaitingResult) callbackSuccess(actionEvent, "success");
        } else
            callbackError(actionEvent, errorInfo == null ? "invoke goto native failed!" : errorInfo);
    }
}
