/*
 * Sets a new trade password in two rounds on a grid input. The first full entry is stored and the
 * grid cleared, then the second entry is compared with it before submitting. The step field
 * decides what onInputFinished does with an entry, and updateStepText shows the matching label. A
 * mismatch, a request error or a failed response sends the user back to the first step. Success
 * turns the biometric lock switch off and closes with RESULT_OK, and code 300202 offers to close
 * with result 301. The title bar back button and the system back key both ask for confirmation
 * before leaving.
 */
package com.fentalor.stock.module.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.ResetTradePwdRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

public class ResetTradePwdActivity extends BaseActivity {


    private static final int STEP_INPUT = 1;
    private static final int STEP_CONFIRM = 2;
    private GridPasswordView passwordView;
    private TextView stepTextView;
    /**
     * Starts at STEP_INPUT. Every path that restarts the entry sets it back, clears the grid and
     * refreshes the label.
     */
    private int step = STEP_INPUT;
    /**
     * Held in memory only for the comparison; firstPassword is the value that gets sent.
     */
    private String firstPassword;
    private String confirmPassword;


    private UserLoader userLoader = new UserLoader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_trade_pwd);

        initViews();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        stepTextView = findViewById(R.id.step_tv);
        passwordView = findViewById(R.id.grid_password_view);


        titleBar.getLeftView().setOnClickListener(this::onBackClick);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinished(String psw) {
                // Each filled grid in STEP_INPUT stores the value and moves to STEP_CONFIRM. In
                // STEP_CONFIRM, every filled grid triggers the comparison and submit.
                if (step == STEP_INPUT) {
                    // input first password
                    firstPassword = psw;
                    step = STEP_CONFIRM;
                    // clear to input confirm password
                    passwordView.clear();
                } else if (step == STEP_CONFIRM) {
                    // confirm second password
                    confirmPassword = psw;
                    // compare both entries and submit
                    resetTradePassword();
                }
                // After a confirm entry the step is still STEP_CONFIRM, so the label only changes
                // later, when the mismatch dialog or the response resets it.
                updateStepText();
            }

            @Override
            public void onTextChanged(String psw) {

            }
        });
    }

    /**
     * The title bar back button closes through finish after confirmation, while the system back
     * key goes through the onBackPressed override below.
     */
    private void onBackClick(View view) {
        // confirm with user then close
        DialogUtils.showDialogWithCancel(this, getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes), this::finish, getString(R.string.no), null);
    }

    private void resetTradePassword() {
        // Example: entries 123456 and 123465 differ, so nothing is sent and step stays
        // STEP_CONFIRM until the dialog's button runs resetToFirstStep.
        if (!TextUtils.equals(firstPassword, confirmPassword)) {
            // two passwords don't match: let the user start over from the first step
            DialogUtils.showDialogWithSubtitle(this, getString(R.string.twise_password_no_match),
                    this::resetToFirstStep, getString(R.string.trade_pwd_input_again));
        } else {
            // send the new password
            ResetTradePwdRequestBody body = new ResetTradePwdRequestBody();
            body.setNewTraderPwd(StringHelper.transform(firstPassword));
            // The captcha comes from the launching intent; a missing key_phone_captcha extra sets
            // null.
            body.setPhoneCaptcha(getIntent().getStringExtra("key_phone_captcha"));
            userLoader.resetTradePwd(body)
                    .compose(bindToLifecycle())
                    .compose(new ActivityObserver<>(this))
                    .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A request error restarts at the first step, so both entries must be
                            // typed again.
                            super.onError(e);
                            // start over from the first step
                            step = STEP_INPUT;
                            passwordView.clear();
                            updateStepText();
                        }

                        @Override
                        public void onNext(BaseResponse<Object> response) {
                            super.onNext(response);
                            if (response.isSuccess()) {
                                // success then close page
                                SecureManager.INSTANCE.setBiometricLockSwitch(false);
                                DialogUtils.showSimpleToastRes(R.string.reset_trade_pwd_success);
                                setResult(RESULT_OK);
                                finish();
                            } else if (response.getCode() == 300202) {
                                // go to the previous page
                                DialogUtils.showDialogWithSubtitle(ResetTradePwdActivity.this, response.getMsg(), this::retryReset,
                                        getString(R.string.retry_verify));
                            } else {
                                // Any other failure shows the message and restarts from the first
                                // step, the same as onError.
                                DialogUtils.showSimpleToast(response.getMsg());
                                step = STEP_INPUT;
                                passwordView.clear();
                                updateStepText();
                            }
                        }

                        private void retryReset() {
                            // Closes with result code 301 instead of restarting the entry here.
                            setResult(301);
                            finish();
                        }
                    });
        }
    }

    private void exitActivity() {
        // Calls the base back handling directly; going through the override below would show the
        // confirmation dialog again.
        super.onBackPressed();
    }

    private void updateStepText() {
        if (step == STEP_INPUT) {
            stepTextView.setText(R.string.new_trade_password);
        } else if (step == STEP_CONFIRM) {
            stepTextView.setText(R.string.confirm_new_trade_password);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // post defers showing the keyboard until the view's queued work has run; this repeats each
        // time the window regains focus.
        if (hasFocus) {
            //弹起键盘
            passwordView.post(this::showPasswordKeyboard);
        }
    }

    private void showPasswordKeyboard() {
        passwordView.showKeyboard();
    }

    private void resetToFirstStep() {
        // The same reset as in the failure paths, run as the action of the mismatch dialog.
        step = STEP_INPUT;
        passwordView.clear();
        updateStepText();
    }


    @Override
    public void onBackPressed() {
        // confirm with user then return
        DialogUtils.showDialogWithCancel(this, getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes), this::exitActivity, getString(R.string.no), null);
    }
}
