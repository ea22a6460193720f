/*
 * Sends every action event straight to handleCommand. The base version of handleCommand answers
 * the event through its stored error callback with an "unsupported command" message, and
 * subclasses override it for the commands they know.
 */
package com.yx.basic.common.webview.handler;

import androidx.annotation.Keep;

import com.yx.basic.common.webview.YXWebView;

/**
 * command_ 类事件的处理器。App 通过 JsActionBridge.setCommandHandler 放入处理具体命令的子类，
 * 子类不认识的命令交回这里，以错误回复 H5。
 */
public class CommandJSActionHandler extends BaseJSActionHandler {

    @Keep
    public CommandJSActionHandler(YXWebView webView) {
        super(webView);
    }

    @Override
    public void handleAction(String actionEvent, String paramsJsonValue) {
        handleCommand(actionEvent, paramsJsonValue);
    }

    public void handleCommand(String command, String paramsJsonValue) {
        callbackError(command, "unsupported command: " + command);
    }
}
