/*
 * Handles the result of a 2FA grid password entry sent by PasswordLoginListener, reading that
 * listener's activity, verifyOnly flag and callback. Every path first closes the loading dialog
 * the listener opened. On success the transformed password is saved as the 2FA password; only a
 * real login also records the unlock time and sets the trade login flag, then onSuccess runs.
 * Failures branch by code in the same way as AccountHelper.verifyOrLoginTradePwd.
 */
package com.fentalor.stock.utils;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

class LoginObserver extends ResponseObserver<BaseResponse<Object>> {
    final PasswordLoginListener listener;
    final String password;

    LoginObserver(PasswordLoginListener listener, String password) {
        this.listener = listener;
        this.password = password;
    }

    @Override
    public void onError(Throwable th) {
        super.onError(th);
        DialogUtils.dismissLoadingDialog();
        if (listener.callback != null) {
            listener.callback.onFailed(-1, th.getMessage());
        }
    }

    @Override
    public void onNext(BaseResponse<Object> baseResponse) {
        super.onNext(baseResponse);
        DialogUtils.dismissLoadingDialog();
        if (baseResponse.isSuccess()) {
            // Password holds the plain entry, so it is transformed here before saving.
            SecureManager.INSTANCE.saveTradePassword2fa(StringHelper.transform(this.password));

            if (!listener.verifyOnly) {
                SecureManager.INSTANCE.recordUnlockTime();
                SingleManager.getUserInfo().setTradeLogin(true);
            }
            if (listener.callback != null) {
                listener.callback.onSuccess();
            }
        } else if (baseResponse.getCode() != 600003 &&
                baseResponse.getCode() != 600007 &&
                baseResponse.getCode() != 50002) {
            // Codes 600003, 600007 and 50002 skip this block and end in the error toast at the
            // bottom without notifying the callback. 600006 opens the contact-broker dialog, which
            // reports onFailed itself.
            if (baseResponse.getCode() == 600006) {
                AccountHelper.showContactBrokerDialog(
                        listener.activity,
                        baseResponse,
                        listener.callback);
            } else if (baseResponse.getCode() == 409948 ||
                    baseResponse.getCode() == 301005) {
                DialogUtils.showDialogWithSubtitle(
                        listener.activity,
                        baseResponse.getMsg(),
                        null,
                        ResUtils.getAppString(
                                R.string.i_know));
            } else {
                // Any remaining code shows a toast unless the callback declines, then calls
                // onFailed.
                if (listener.callback == null ||
                        listener.callback.shouldShowErrorToast()) {
                    DialogUtils.showToast(
                            baseResponse.getMsg(),
                            true);
                }
                if (listener.callback != null) {
                    listener.callback.onFailed(
                            baseResponse.getCode(),
                            baseResponse.getMsg());
                }
            }
        } else {
            DialogUtils.showErrorToast(
                    baseResponse.getMsg(),
                    true);
        }
    }
}
