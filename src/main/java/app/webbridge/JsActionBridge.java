/*
 * Bridges page JavaScript into native handlers. handlerAction maps an action name to a handler
 * class by prefix, builds one handler per class on first use through its YXWebView constructor,
 * caches it, and posts the call to it. Setters can place prepared instances in the same map.
 * release tears every cached handler down, and later actions then build fresh ones.
 */
package app.webbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.common.webview.handler.BaseJSActionHandler;
import com.yx.basic.common.webview.handler.CommandJSActionHandler;
import com.yx.basic.common.webview.handler.GetJSActionHandler;
import com.yx.basic.common.webview.handler.GotoNativeJSActionHandler;
import com.yx.basic.common.webview.handler.WatchActivityJSActionHandler;
import com.yx.basic.common.webview.handler.WatchNetworkJSActionHandler;
import com.yx.basic.utils.log.Logger2;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class JsActionBridge {
    YXWebView webView;
    /**
     * Holds one instance per handler class, so all action names that map to a class share its
     * state.
     */
    private HashMap<Class<? extends BaseJSActionHandler>, BaseJSActionHandler> handlers = new HashMap<>();

    public JsActionBridge(YXWebView webView) {
        // Registers the activity watcher up front so setActivityVisible reaches it before any page
        // action. It then looks up a get_ name only to create the GetJSActionHandler now rather
        // than on the first request.
        this.webView = webView;
        //观察Activity生命周期变化，方便JS调App生命周期变化方法
        handlers.put(WatchActivityJSActionHandler.class, new WatchActivityJSActionHandler(webView));

        //提前初始化
        getActionHandler("get_image_from_camera_or_album");
    }

    /**
     * Synchronized because handlerAction calls it from the WebView's JavaScript thread and it
     * shares the map with release.
     */
    private synchronized BaseJSActionHandler getActionHandler(String actionEvent) {
        BaseJSActionHandler actionHandler = null;

        if (!TextUtils.isEmpty(actionEvent)) {
            // Lowercased, so "GET_X" and "get_x" pick the same handler. goto_native_module is
            // tested first, and a name matching no prefix leaves the class null.
            actionEvent = actionEvent.toLowerCase();
            Class<? extends BaseJSActionHandler> handlerClz = null;
            if (actionEvent.startsWith("goto_native_module")) {
                handlerClz = GotoNativeJSActionHandler.class;
            } else if (actionEvent.startsWith("get_")) {
                handlerClz = GetJSActionHandler.class;
            } else if (actionEvent.startsWith("command_")) {
                //群组命令，像监听网络命令放在了Command
                if (actionEvent.equals("command_watch_network")) {
                    handlerClz = WatchNetworkJSActionHandler.class;
                } else if (actionEvent.equals("command_watch_activity_status")) {
                    //观察Activity生命周期变化，方便JS调App生命周期变化方法
                    handlerClz = WatchActivityJSActionHandler.class;
                } else {
                    handlerClz = CommandJSActionHandler.class;
                }
            }

            if (handlerClz != null) {
                // Creation by reflection. If the constructor is missing or throws, the failure is
                // only logged, the lookup below returns null, and the caller reports an error to
                // the page.
                if (!handlers.containsKey(handlerClz)) {
                    try {
                        //noinspection JavaReflectionMemberAccess
                        Constructor con = handlerClz.getConstructor(YXWebView.class);
                        BaseJSActionHandler handler = (BaseJSActionHandler) con.newInstance(webView);
                        handlers.put(handlerClz, handler);
                    } catch (Throwable e) {
                        Logger2.debug("JSActionBridge", e.toString());
                    }
                }

                actionHandler = handlers.get(handlerClz);
            }

            Logger2.info("JSActionBridge", "get actionHandler:" + actionHandler);
        } else {
            Logger2.info("JSActionBridge", "actionEvent null, error!!!");
        }

        return actionHandler;
    }

    private static void dispatchAction(BaseJSActionHandler actionHandler, String actionEvent, String paramsJsonValue, String onSuccessCallback, String onErrorCallback) {
        actionHandler.handleAction(actionEvent, paramsJsonValue, onSuccessCallback, onErrorCallback);
    }

    public void refreshNetworkWatch() {
        WatchNetworkJSActionHandler networkJSActionHandler = (WatchNetworkJSActionHandler) handlers.get(WatchNetworkJSActionHandler.class);
        if (networkJSActionHandler != null) {
            networkJSActionHandler.reportNetwork();
        }
    }

    /**
     * @param actionEvent      操作事件
     * @param paramsJsonValue  参数,jsonvalue形式
     * @param onSuccessCallback 操作成功回调
     * @param onErrorCallback  操作失败回调
     */
    @JavascriptInterface
    public void handlerAction(final String actionEvent, final String paramsJsonValue, final String onSuccessCallback, final String onErrorCallback) {
        Logger2.verbose("JSActionBridge", "handleAction actionEvent " + actionEvent + " paramsJsonValue " + paramsJsonValue + " onSuccessCallback " + onSuccessCallback + " onErrorCallback " + onErrorCallback);
        if (TextUtils.isEmpty(actionEvent)) {
            Logger2.verbose("JSActionBridge", "actionEvent null, error!!!");
            return;
        }

        final BaseJSActionHandler actionHandler = getActionHandler(actionEvent);

        if (actionHandler != null) {
            // Posted through the shared handler tools instead of running on the bridge thread. The
            // captured handler is used even if release clears the map first.
            SingleManager.getHandlerTools().post(() -> dispatchAction(actionHandler, actionEvent, paramsJsonValue, onSuccessCallback, onErrorCallback));
        } else {
            // The error callback name is also the JavaScript function to call, so a page that
            // passes no error callback gets no report.
            JsActionUtil.invokeJsError(webView, "没有找到执行该事件的handler，请确认actionEvent：" + actionEvent + "是否正确！", onErrorCallback, false);
        }
    }

    public void setGetHandler(GetJSActionHandler handler) {
        // Replaces any cached instance, so get_ actions use this handler until release clears it.
        handlers.put(GetJSActionHandler.class, handler);
    }

    public synchronized void release() {
        // Each handler frees its own resources, and clearing the map then lets later actions build
        // new instances.
        for (BaseJSActionHandler handler : handlers.values()) {
            handler.release();
        }
        handlers.clear();
    }

    public synchronized void setActivityVisible(boolean resume) {
        WatchActivityJSActionHandler watchActivityActionHandler = (WatchActivityJSActionHandler) handlers.get(WatchActivityJSActionHandler.class);
        if (watchActivityActionHandler != null) {
            watchActivityActionHandler.setVisible(resume);
        }
    }

    /**
     * 设置command_类事件的处理器
     */
    public void setCommandHandler(CommandJSActionHandler commandHandler) {
        handlers.put(CommandJSActionHandler.class, commandHandler);
    }
}
