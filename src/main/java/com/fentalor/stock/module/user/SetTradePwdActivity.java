/*
 * Collects a trade password twice in one grid view and submits it once both entries match. The
 * listener's onInputFinished switches on firstInput: the first full entry is stored and the grid
 * is cleared for confirmation, and the second entry is compared against it. A match sends the
 * transformed password. On success the shared user info is marked as having a trade password,
 * RESULT_OK is returned and the screen finishes. A mismatch, a rejected response or an error each
 * reset firstInput, firstPassword, the step text and the grid to the first step.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.views.GridPasswordView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

public class SetTradePwdActivity extends BaseActivity {

    private TextView stepText;
    private GridPasswordView passwordView;
    /**
     * Holds the first entry between the two grid fills and is reset to empty whenever input starts
     * over.
     */
    private String firstPassword;
    private String confirmedPassword;
    /**
     * True while the grid collects the first entry, and false while it collects the confirmation.
     */
    private boolean firstInput = true;
    private UserLoader userLoader = new UserLoader();

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetTradePwdActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_trade_pwd);
        initPasswordView();
    }

    private void initPasswordView() {
        stepText = findViewById(R.id.step_tv);
        passwordView = findViewById(R.id.grid_password_view);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinished(String txt) {
                // The first filled grid stores the entry and clears the grid for confirmation. The
                // next one is compared against it.
                if (firstInput) {
                    firstInput = false;
                    firstPassword = txt;
                    stepText.setText(R.string.confirm_trade_password);
                    passwordView.clear();
                } else {
                    // TextUtils.equals also treats two nulls as equal; for example 123456 followed
                    // by 123465 opens the mismatch dialog, whose action starts again at the first
                    // step.
                    if (!TextUtils.equals(firstPassword, txt)) {
                        DialogUtils.showDialogWithSubtitle(
                                SetTradePwdActivity.this,
                                getString(R.string.twise_password_no_match),
                                this::resetInput,
                                SetTradePwdActivity.this.getString(R.string.trade_pwd_input_again));
                    } else {
                        confirmedPassword = txt;
                        submitTradePassword();
                    }
                }
            }

            @Override
            public void onTextChanged(String txt) {

            }

            // Reached only from the mismatch dialog; the failure paths below repeat the same steps
            // because this helper lives inside the listener.
            private void resetInput() {
                firstInput = true;
                firstPassword = "";
                stepText.setText(R.string.set_trade_password);
                passwordView.clear();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Waits 200 ms after the window gains focus before opening the keyboard on the grid,
            // and does this again each time focus returns.
            passwordView.postDelayed(this::clearPassword, 200);
        }
    }

    private void clearPassword() {
        passwordView.showKeyboard();
    }

    private void submitTradePassword() {

        SetTradePwdRequestBody requestBody = new SetTradePwdRequestBody();
        // Sends the confirmed entry after it passes through StringHelper.transform.
        requestBody.setAppTraderPwd(StringHelper.transform(confirmedPassword));
        userLoader.setTradePwd2FA(requestBody)
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            SingleManager.getUserInfo().setTradePassword(true);
                            DialogUtils.showSimpleToastRes(R.string.set_trade_password_success);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                            // After a rejected response the user starts over from the first entry
                            // instead of retrying only the confirmation.
                            firstInput = true;
                            firstPassword = "";
                            stepText.setText(R.string.set_trade_password);
                            passwordView.clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors reset the screen the same way, after the base observer has done
                        // its own handling.
                        firstInput = true;
                        firstPassword = "";
                        stepText.setText(R.string.set_trade_password);
                        passwordView.clear();
                    }
                });

    }
}
