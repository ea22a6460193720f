/*
 * Runs the final step of a password reset: it takes a new login password, checks it locally, and
 * submits it with the captcha, area code and phone number from the key_register_info bundle. Each
 * text change runs validatePassword, which shows a tip and keeps the submit button disabled until
 * the rules pass. On success the stored user info is cleared, the area code is saved as history,
 * and a dialog offers to log in again or to close with result -100. Result code 300305 closes the
 * screen with that code, and any other failure only shows the server message.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.views.AuthInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.ResetLoginPwdRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

public class ResetPasswordPasswordActivity extends BaseActivity {


    private TextView regularTipView;
    private AuthInputView passwordInput;
    private int resetPwdType;
    private String captcha;
    private String areaCode;
    private String phoneNumber;
    private String email;
    /**
     * Time of the last onStop in milliseconds; stays 0 until the first stop.
     */
    private long lastStopTime;

    private UserLoader userLoader = new UserLoader();

    private boolean isOrg = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_password);
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        Bundle bundle = getIntent().getBundleExtra("key_register_info");
        // Without the bundle, the captcha, area code, phone and email fields stay null.
        if (bundle != null) {
            captcha = bundle.getString("key_captcha");
            areaCode = bundle.getString("key_area_code");
            phoneNumber = bundle.getString("key_phone");
            email = bundle.getString("key_email");
            resetPwdType = bundle.getInt("KEY_ORG_RESET_PWD_TYPE", 1);
        }
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the typed password when more than 2 * 60 * 1000 = 120000 ms have passed since the
        // last stop. On the first start lastStopTime is 0, so the difference is huge and the
        // still-empty field is cleared. Returning after 30 seconds keeps the text.
        if (System.currentTimeMillis() - lastStopTime > 2 * 60 * 1000) {
            passwordInput.getEditText().setText("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        lastStopTime = System.currentTimeMillis();
    }

    private void initViews() {
        passwordInput = (AuthInputView) findViewById(R.id.password_et);
        Button setBtn = (Button) findViewById(R.id.set_btn);
        regularTipView = (TextView) findViewById(R.id.regular_tip_tv);
        passwordInput.setAfterTextChangeListener(editable -> validatePassword(setBtn, editable));
        setBtn.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Reads the password from the view, not from the editable argument. Example: "Ab1" fails the
     * length check. "abcdefgh" passes the length check but is all lowercase, so it fails the
     * pattern. "abc12345" passes both and enables the button.
     */
    private void validatePassword(final Button setBtn, Editable editable) {
        String password = passwordInput.getInputString();
        if (password.length() < 8) {
            regularTipView.setText(R.string.password_regular_length);
            regularTipView.setVisibility(View.VISIBLE);
            setBtn.setEnabled(false);
        } else if (!password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)]|[\\\\(\\\\)])+$)([^(0-9a-zA-Z)]|[\\\\(\\\\)]|[a-z]|[A-Z]|[0-9]){6,}$")) {
            regularTipView.setText(R.string.password_regular_group);
            regularTipView.setVisibility(View.VISIBLE);
            setBtn.setEnabled(false);
        } else {
            regularTipView.setVisibility(View.INVISIBLE);
            setBtn.setEnabled(true);
        }
    }

    private void onSubmitClick(View view) {
        submitResetPassword();
    }

    private void submitResetPassword() {
        String newPassword = passwordInput.getInputString();
        ResetLoginPwdRequestBody body = new ResetLoginPwdRequestBody();
        body.setAreaCode(areaCode);
        body.setPhoneCaptcha(captcha);
        body.setPhoneNumber(StringHelper.transform(phoneNumber));
        body.setPassword(StringHelper.transform(newPassword));
        // User type 1 for organisation accounts and 0 otherwise, following key_is_org.
        body.setUserType(isOrg ? 1 : 0);
        userLoader.resetLoginPwd(body)
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            // The locally held user info is cleared only after the server has
                            // accepted the new password.
                            SingleManager.getUserInfo().clearUserInfo();
                            SettingsStore.getSettings().putString("key_user_history_area_code", areaCode);
                            DialogUtils.showDialogWithTexts(ResetPasswordPasswordActivity.this, "",
                                    getString(R.string.reset_login_password_success),
                                    getString(R.string.re_login)
                                    , this::goToLogin,
                                    getString(R.string.cancel), this::finishWithResult, false);
                        } else if (response.getCode() == 300305) {
                            DialogUtils.showSimpleToast(response.getMsg());
                            // The server message is shown, then the caller receives 300305 as the
                            // result code.
                            setResult(300305);
                            finish();
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                        }
                    }

                    private void finishWithResult() {
                        // -100 is the result the caller receives when the user declines to log in
                        // again.
                        setResult(-100);
                        finish();
                    }

                    private void goToLogin() {
                        Intent intent = new Intent(ResetPasswordPasswordActivity.this, LoginActivity.class);
                        startActivityForResult(intent, (self, requestCode, resultCode, data) ->
                                onLoginResultFinish(self, requestCode, resultCode, data));
                    }

                    private static void onLoginResultFinish(BaseActivity self, int requestCode, int resultCode, Intent data) {
                        // Unlike the captcha handlers in these screens, this passes the login
                        // result code back whatever its value, then closes.
                        self.setResult(resultCode);
                        self.finish();
                    }
                });
    }

}
