/*
 * Default bodies for WebViewListener callbacks, written as static methods that take the listener
 * first and ignore all their arguments. Every method is empty except two: canNavigate always
 * allows navigation, and interceptRequest always returns null, so no replacement response is
 * supplied.
 */
package app.webbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.yx.basic.common.webview.YXWebView;

public final class WebViewCallbackStubs {

    /**
     * Fixed true whatever listener is passed, so callers using this default never block
     * navigation.
     */
    public static boolean canNavigate(YXWebView.WebViewListener listener) {
        return true;
    }

    public static void onTitleChanged(YXWebView.WebViewListener listener, String title) {
    }

    public static void onVisibilityChanged(YXWebView.WebViewListener listener, boolean visible) {
    }

    public static void onProgressChanged(YXWebView.WebViewListener listener, WebView view, int newProgress) {
    }

    public static void onReceivedError(YXWebView.WebViewListener listener, String message, String url, String type, YXWebView.ChooserCallback chooserCallback) {
    }

    /**
     * Null means no response is supplied for the url; neither the listener nor the view is
     * consulted.
     */
    public static WebResourceResponse interceptRequest(YXWebView.WebViewListener listener, WebView view, String url) {
        return null;
    }

    public static void onPageStarted(YXWebView.WebViewListener listener, WebView view, String url) {
    }

    public static void onPageFinished(YXWebView.WebViewListener listener, WebView view, String url) {
    }

    public static void onFullscreenChanged(YXWebView.WebViewListener listener, boolean visible) {
    }

    public static void onResume(YXWebView.WebViewListener listener) {
    }

    public static void onPageIconReceived(YXWebView.WebViewListener listener, WebView view, String url, Bitmap icon) {
    }

    public static void onDestroy(YXWebView.WebViewListener listener) {
    }

    /**
     * The callback is neither stored nor invoked.
     */
    public static void setResultCallback(YXWebView.WebViewListener listener, callback.ResultCallback callback) {
    }

    public static void onStatusChanged(YXWebView.WebViewListener listener, int status) {
    }

    public static void onPause(YXWebView.WebViewListener listener) {
    }

    public static void onScrollEnabled(YXWebView.WebViewListener listener, boolean enabled) {
    }
}
