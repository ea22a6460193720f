/*
 * Grid listener for showSetTradePwdInputDialog. When the grid is full it closes the dialog and
 * exchanges the transformed password for a trade token. TradeTokenObserver reads its activity and
 * callback fields to handle the result and may reopen the input dialog.
 */
package com.fentalor.stock.utils;

import android.app.Activity;

import com.fentalor.stock.views.GridPasswordView;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import dialog.CommonDialog;

class PasswordInputListener implements GridPasswordView.OnPasswordChangedListener {

    final CommonDialog dialog;
    final UserLoader loader;
    final Activity activity;
    final AccountHelper.TradeCallback callback;

    PasswordInputListener(CommonDialog commonDialog, UserLoader userLoader, Activity activity,
                          AccountHelper.TradeCallback tradeCallback) {
        this.dialog = commonDialog;
        this.loader = userLoader;
        this.activity = activity;
        this.callback = tradeCallback;
    }

    @Override
    public void onInputFinished(String password) {
        // A filled grid is a full entry. The dialog closes and the transformed password is sent
        // for a trade token.
        dialog.dismiss();

        final String encoded = StringHelper.transform(password);

        // Only the activity observer wraps this request; unlike PasswordLoginListener, no loading
        // dialog is opened here.
        loader.getTradeToken(encoded).compose(
                        new ActivityObserver<BaseResponse<TradeTokenResponse>>(activity))
                .subscribe(new TradeTokenObserver(this));
    }

    @Override
    public void onTextChanged(String password) {

    }
}
