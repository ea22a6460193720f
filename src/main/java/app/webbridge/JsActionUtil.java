/*
 * Sends results back to a page by calling a named JavaScript function with one string argument.
 * invokeJsSuccess and invokeJsError wrap a payload in a code/desc JSON envelope, after toJsonValue
 * turns JSON-looking text into real JSON. All calls meet in invokeJsFuncInternal, which may defer
 * while the page loads, escapes the text into a javascript: string, and evaluates it.
 * buildUserInfo builds the current user's profile as a JSON object.
 */
package app.webbridge;

import android.webkit.ValueCallback;

import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger2;

import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsActionUtil {

    /**
     * A null web view, text or function name drops the call silently, so no result callback fires.
     */
    private static void invokeJsFuncInternal(YXWebView webView, String text, String jsFuncName,
                                             boolean retryIfClosed, final ValueCallback<String> resultCallback) {
        //检查输入的参数
        if (webView == null || text == null || jsFuncName == null) {
            return;
        }

        //页面尚未就绪时延迟执行
        if (retryIfClosed && webView.isCloseBtnVisible() && !webView.hasLoadError()) {
            // Deferral happens only when asked for and when the close button shows with no load
            // error. While loading, it retries after 500 ms with the flag kept, polling until the
            // page finishes; once finished, it waits 1 s and runs once without the flag.
            if (!webView.isPageFinished()) {
                final String finalText = text, finalJsFuncName = jsFuncName;
                final boolean finalRetryIfClosed = retryIfClosed;
                final ValueCallback<String> finalResultCallback = resultCallback;
                Logger2.debug("JSActionUtil", "Activity重新恢复，等待页面加载，延时500毫秒执行 " + jsFuncName);
                SingleManager.getHandlerTools().postDelayed(() ->
                    retryInvokeJs(webView, finalText, finalJsFuncName, finalRetryIfClosed, finalResultCallback), 500);
            } else {
                final String finalText = text, finalJsFuncName = jsFuncName;
                final boolean finalRetryIfClosed = retryIfClosed;
                final ValueCallback<String> finalResultCallback = resultCallback;
                Logger2.debug("JSActionUtil", "Activity重新恢复，等待页面渲染，延时1秒执行 " + jsFuncName);
                SingleManager.getHandlerTools().postDelayed(() ->
                    invokeJs(webView, finalText, finalJsFuncName, finalResultCallback), 1000);
            }

            return;
        }

        // Backslashes must be doubled before quotes are escaped, or the backslash added for each
        // quote would be doubled too. So a"b\c becomes a\"b\\c, giving javascript:fn("a\"b\\c");.
        if (text.contains("\\")) {
            text = text.replace("\\", "\\\\");
        }
        if (text.contains("\"")) {
            text = text.replace("\"", "\\\"");
        }
        if (text.contains("\n")) {
            text = text.replace("\n", "\\n");
        }
        if (text.contains("\r")) {
            text = text.replace("\r", "\\r");
        }
        final String finalInvokeResult = "javascript:" + jsFuncName + "(\"" + text + "\");";

        Logger2.info("JSActionUtil", "invokeJSFunc -> " + finalInvokeResult);

        ValueCallback<String> valueCallback = (value) ->
                onJsResult(jsFuncName, resultCallback, value);

        // WebView calls belong on the main thread, so from any other thread the evaluation is
        // posted through the shared handler tools.
        if (AppUtils.isMainThread()) {
            evaluateJs(webView, finalInvokeResult, valueCallback);
        } else {
            SingleManager.getHandlerTools().post(() -> evaluateJs(webView, finalInvokeResult, valueCallback));
        }
    }

    public static void invokeJsFunc(YXWebView webView, String text, String jsFuncName, ValueCallback<String> resultCallback) {
        invokeJsFuncInternal(webView, text, jsFuncName, false, resultCallback);
    }

    private static void invokeJs(YXWebView webView, String text, String jsFuncName, ValueCallback resultCallback) {
        invokeJsFuncInternal(webView, text, jsFuncName, false, resultCallback);
    }

    public static JSONObject buildUserInfo() {
        JSONObject params = new JSONObject();
        try {
            UserInfo userInfo = SingleManager.getUserInfo();

            // Keys are put in order. If any getter or the sourceJson parse throws, the error is
            // logged and the returned object holds only the earlier keys. orgEmailLoginFlag is
            // always false.
            params.put("userId", String.valueOf(userInfo.getXUid()))
                .put("userName", userInfo.getNickname())
                .put("userToken", userInfo.getToken())
                .put("phoneNum", userInfo.getPhoneNumber())
                .put("openedAccount", userInfo.isOpenedAccount())
                .put("tradePassword", userInfo.isTradePassword())
                .put("invitationCode", userInfo.getInvitationCode())
                .put("hkQuoteLevel", userInfo.getHKQuotePermission())
                .put("usQuoteLevel", userInfo.getUSQuotePermission())
                .put("hsQuoteLevel", userInfo.getHSQuotePermission())
                .put("bondSigned", userInfo.isBondSigned())
                .put("userAutograph", userInfo.getUserAutograph())
                .put("marketBit", userInfo.getMarketBit())
                .put("orgEmailLoginFlag", false)
                .put("isProUser", userInfo.isProUser())
                .put("sourceJson", new JSONObject(userInfo.getSourceJson()));
        } catch (Exception e) {
            Logger2.error("JSActionUtil", e);
        }
        return params;
    }

    private static void retryInvokeJs(YXWebView webView, String text, String jsFuncName,
                                      boolean retryIfClosed, ValueCallback resultCallback) {
        // Keeps the caller's retry flag, unlike invokeJs, which is how the 500 ms loading path
        // keeps waiting.
        invokeJsFuncInternal(webView, text, jsFuncName, retryIfClosed, resultCallback);
    }

    /**
     * 执行JS方法，结果调用成功
     */
    public static void invokeJsSuccess(YXWebView webView, Object resultJSONObject, String jsFuncName,
                                       boolean retryIfClosed) {
        Logger2.debug("JSActionUtil", "invokeJSFuncForSuccess -> " + jsFuncName);
        //检查输入的参数
        if (webView == null || resultJSONObject == null || jsFuncName == null) {
            return;
        }

        // Envelope sent to the page: code 0, desc "success", and data normalized by toJsonValue.
        // Its text then gets the usual escaping and is sent with no result callback.
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("code", 0);
            resultObject.put("desc", "success");
            resultObject.put("data", toJsonValue(resultJSONObject));
        } catch (Exception e) {
            Logger2.info("JSActionUtil", "" + e.toString());
        }
        invokeJsFuncInternal(webView, resultObject.toString(), jsFuncName, retryIfClosed, null);
    }

    private static Object toJsonValue(Object value) {
        // JSON objects and arrays pass through, and other values become their toString text,
        // parsed when wrapped in braces or brackets. "[1,2]" becomes a JSONArray, while "{x}"
        // fails to parse, is logged and stays a plain string.
        if (value == null) {
            return null;
        }

        if (value instanceof org.json.JSONObject
                || value instanceof org.json.JSONArray) {
            return value;
        }

        String stringValue = value.toString();
        if (stringValue.startsWith("{") && stringValue.endsWith("}")) {
            try {
                return new org.json.JSONObject(stringValue);
            } catch (Exception e) {
                Logger2.info("JSActionUtil", "" + e.toString());
            }
        }

        if (stringValue.startsWith("[") && stringValue.endsWith("]")) {
            try {
                return new org.json.JSONArray(stringValue);
            } catch (Exception e) {
                Logger2.info("JSActionUtil", "" + e.toString());
            }
        }
        return stringValue;
    }

    /**
     * 执行JS方法，结果调用error
     */
    public static void invokeJsError(YXWebView webView, Object message, String jsFuncName,
                                     boolean retryIfClosed) {
        Logger2.debug("JSActionUtil", "invokeJSCallbackForError -> " + jsFuncName);
        //检查输入的参数
        if (webView == null || message == null || jsFuncName == null) {
            return;
        }

        JSONObject resultObject = new JSONObject();
        try {
            // Error envelope: code -1, with desc holding the normalized message and no data key.
            resultObject.put("code", -1);
            resultObject.put("desc", toJsonValue(message));
        } catch (Exception e) {
            Logger2.info("JSActionUtil", "" + e.toString());
        }
        invokeJsFuncInternal(webView, resultObject.toString(), jsFuncName, retryIfClosed, null);
    }

    private static void onJsResult(String jsFuncName, ValueCallback<String> resultCallback, String value) {
        Logger2.debug("JSActionUtil", jsFuncName + " evaluateJavascript received return value:" + value);
        // The page's return value is logged on every call but forwarded only when a callback was
        // given; the success and error paths pass none.
        if (resultCallback != null) {
            resultCallback.onReceiveValue(value);
        }
    }

    private static void evaluateJs(YXWebView webView, String invokeResult, ValueCallback<String> resultValueCallBack) {
        webView.evaluateJavascript(invokeResult, resultValueCallBack);
    }
}
