/*
 * Grid listener for the 2FA trade password dialog built by showTradePwdLogin2FA. A complete entry
 * closes the dialog, opens a loading dialog and sends the transformed password, to
 * checkTradePwd2FA when verifyOnly is set and to tradeLogin2FA otherwise. LoginObserver receives
 * this listener and the plain password; it reads the fields, closes the loading dialog and reports
 * to callback.
 */
package com.fentalor.stock.utils;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.dialog.DialogUtils;

import com.fentalor.stock.views.GridPasswordView;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import dialog.CommonDialog;
import io.reactivex.rxjava3.core.Observable;

class PasswordLoginListener implements GridPasswordView.OnPasswordChangedListener {

    final CommonDialog dialog;
    final Activity activity;
    final boolean verifyOnly;
    final UserLoader loader;
    final AccountHelper.TradeCallback callback;

    PasswordLoginListener(
            CommonDialog commonDialog,
            Activity activity,
            boolean verifyOnly,
            UserLoader userLoader,
            AccountHelper.TradeCallback tradeCallback) {
        this.dialog = commonDialog;
        this.activity = activity;
        this.verifyOnly = verifyOnly;
        this.loader = userLoader;
        this.callback = tradeCallback;
    }

    @Override
    public void onInputFinished(@Nullable String password) {
        // A filled grid is a full entry. The dialog closes, a loading dialog opens and the
        // transformed password is sent.
        this.dialog.dismiss();
        DialogUtils.showLoadingDialog(activity);
        Observable<BaseResponse<Object>> observable = verifyOnly
                ? loader.checkTradePwd2FA(StringHelper.transform(password))
                : loader.tradeLogin2FA(StringHelper.transform(password));
        // The plain password goes along so that LoginObserver can save it after success.
        observable.subscribe(new LoginObserver(this, password));
    }

    @Override
    public void onTextChanged(@Nullable String password) {
    }
}
