/*
 * Handles the trade-token response for PasswordInputListener, reading that listener's activity and
 * callback. Success only sets the trade login flag and passes the response to
 * onTradeTokenSucceeded; nothing is saved to SecureManager and no unlock time is recorded here.
 * The AccountHelper dialog helpers take BaseResponse<Object>, so failure responses are copied into
 * a new one with the same code and message before use. The find-password retry reopens the input
 * dialog with the same callback.
 */
package com.fentalor.stock.utils;

import android.app.Activity;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

/**
 * 获取交易 Token 的结果 Observer。
 * <p>
 * 处理返回结果：
 * <ul>
 *   <li>600003/600007: 弹出找回密码弹窗</li>
 *   <li>600006: 弹出联系券商弹窗</li>
 *   <li>409948/301005: 显示提示弹窗</li>
 *   <li>其他: Toast 提示（可配置）</li>
 * </ul>
 */
class TradeTokenObserver extends ResponseObserver<BaseResponse<TradeTokenResponse>> {
    final PasswordInputListener listener;

    TradeTokenObserver(
            PasswordInputListener inputListener) {
        this.listener = inputListener;
    }

    /**
     * Retry action of the find-password dialog: a fresh input dialog for the same activity and
     * callback.
     */
    private static void showPwdDialog(Activity activity, AccountHelper.TradeCallback callback) {
        AccountHelper.showSetTradePwdInputDialog(activity, callback);
    }

    @Override
    public void onError(Throwable tr) {
        super.onError(tr);
        if (listener.callback != null) {
            listener.callback.onFailed(-1, tr.getMessage());
        }
    }

    @Override
    public void onNext(BaseResponse<TradeTokenResponse> baseResponse) {
        super.onNext(baseResponse);
        if (baseResponse.isSuccess()) {
            SingleManager.getUserInfo().setTradeLogin(true);
            if (listener.callback != null) {
                listener.callback.onTradeTokenSucceeded(baseResponse);
            }
        } else if (baseResponse.getCode() != 600003 &&
                baseResponse.getCode() != 600007) {
            if (baseResponse.getCode() == 600006) {
                // The copy gives showContactBrokerDialog its Object-typed response; that helper
                // reports onFailed itself.
                BaseResponse<Object> contactResponse = new BaseResponse<>();
                contactResponse.setCode(baseResponse.getCode());
                contactResponse.setMsg(baseResponse.getMsg());
                AccountHelper.showContactBrokerDialog(listener.activity, contactResponse, listener.callback);
            } else if (baseResponse.getCode() != 409948 &&
                    baseResponse.getCode() != 301005) {
                // Codes outside the handled set show a toast unless the callback declines, then
                // call onFailed. 409948 and 301005 only show the message dialog and do not notify
                // the callback.
                if (listener.callback == null ||
                        listener.callback.shouldShowErrorToast()) {
                    DialogUtils.showSimpleToast(baseResponse.getMsg());
                }
                if (listener.callback != null) {
                    listener.callback.onFailed(
                            baseResponse.getCode(),
                            baseResponse.getMsg());
                }
            } else {
                DialogUtils.showDialogWithSubtitle(
                        listener.activity,
                        baseResponse.getMsg(),
                        null,
                        ResUtils.getAppString(R.string.i_know));
            }
        } else {
            // 600003 and 600007 open the find-password dialog. Its cancel and find-password
            // actions report onFailed, and its retry reopens the input dialog.
            BaseResponse<Object> findPasswordResponse = new BaseResponse<>();
            findPasswordResponse.setCode(baseResponse.getCode());
            findPasswordResponse.setMsg(baseResponse.getMsg());
            final Activity activity = listener.activity;
            final AccountHelper.TradeCallback callback = listener.callback;
            AccountHelper.showFindPasswordDialog(activity, findPasswordResponse, callback,
                    () -> showPwdDialog(activity, callback));
        }
    }
}
