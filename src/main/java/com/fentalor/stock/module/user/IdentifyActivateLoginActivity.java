/*
 * Completes an activation login with the code the user types, using the area code, phone number
 * and captcha passed through start's Intent extras. getBundleData reads those extras and
 * initBaseView finds the views; initListeners, called after super.onCreate, expects both views to
 * be set. The login button is enabled only while the code field is non-empty. The response code
 * chooses between finishing with RESULT_OK, a dialog, or a toast.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.dialog.DialogUtils;

import observer.ResponseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.NumberFormatView;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CaptchaActivateLoginRequestBody;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

public class IdentifyActivateLoginActivity extends BaseActivity {

    private String areaCode;
    private String phoneNumber;
    private NumberFormatView identifyEt;
    private Button loginBtn;
    private String captcha;

    private UserLoader userLoader = new UserLoader();

    @Override
    protected void getBundleData() {
        super.getBundleData();
        // The extra keys must match those written in start.
        areaCode = getIntent().getStringExtra("key_area_code");
        phoneNumber = getIntent().getStringExtra("key_phone");
        captcha = getIntent().getStringExtra("key_captcha");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identify_activate_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        identifyEt = findViewById(R.id.identify_et);
        loginBtn = findViewById(R.id.login_btn);
    }

    private void initListeners() {
        // Only the input is shown; the field's title is hidden.
        identifyEt.setTitleVisibility(View.GONE);
        identifyEt.setAfterTextChangeListener(this::onIdentifyTextChanged);
        loginBtn.setOnClickListener(this::onLoginClick);
    }

    private void onIdentifyTextChanged(Editable s) {
        updateLoginButton();
    }

    private void onLoginClick(View view) {
        login();
    }

    /**
     * Launches for a result through BaseActivity's listener variant, so the caller receives
     * RESULT_OK or 10086 set below.
     */
    public static void start(BaseActivity context, String areaCode, String phone, String captcha, ActivityResultListener listener) {
        Intent intent = new Intent(context, IdentifyActivateLoginActivity.class);
        intent.putExtra("key_area_code", areaCode);
        intent.putExtra("key_phone", phone);
        intent.putExtra("key_captcha", captcha);
        context.startActivityForResult(intent, listener);
    }

    private void updateLoginButton() {
        loginBtn.setEnabled(!TextUtils.isEmpty(identifyEt.getInputString()));
    }

    private void login() {
        String identifyCode = identifyEt.getInputString();
        CaptchaActivateLoginRequestBody captchaLoginRequestBody = new CaptchaActivateLoginRequestBody();
        captchaLoginRequestBody.setAreaCode(areaCode);
        // The phone number goes through StringHelper.transform before sending; the area code and
        // captcha are sent exactly as received.
        captchaLoginRequestBody.setPhoneNumber(StringHelper.transform(phoneNumber));
        captchaLoginRequestBody.setCaptcha(captcha);
        captchaLoginRequestBody.setIdentifyCode(identifyCode);
        UserInfo userInfo = SingleManager.getUserInfo();
        // The user's current language, line-color and chart settings are sent along with the
        // login.
        captchaLoginRequestBody.setLanguageHk(userInfo.getLanguageHk());
        captchaLoginRequestBody.setLineColorHk(userInfo.getLineColorHk());
        captchaLoginRequestBody.setQuoteChartHk(userInfo.getChartType());
        userLoader.phoneCaptchaActivateLoginAggregation(captchaLoginRequestBody)
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this, getString(R.string.logining)))
                .subscribe(new ResponseObserver<BaseResponse<LoginResponse>>() {

                    @Override
                    public void onNext(BaseResponse<LoginResponse> t) {
                        super.onNext(t);
                        switch (t.getCode()) {
                            // Success stores the area code under the history key and sets
                            // RESULT_OK first. It then marks the login mode as 2, and the screen
                            // closes only when checkSettingsMatch invokes the callback.
                            case 0:
                                DialogUtils.showSimpleToast(getString(R.string.login_success));
                                SettingsStore.getSettings().putString("key_user_history_area_code", areaCode);
                                setResult(RESULT_OK);
                                t.getData().setLoginMode(2);
                                AccountHelper.checkSettingsMatch(
                                        IdentifyActivateLoginActivity.this,
                                        t.getData(),
                                        response -> finishAfterLogin(response));
                                break;
                            // Shows the server message in a dialog with an acknowledge button; the
                            // screen stays open.
                            case 300102:
                                // show error message
                                DialogUtils.showDialogWithSubtitle(
                                        IdentifyActivateLoginActivity.this,
                                        t.getMsg(),
                                        null,
                                        getString(R.string.i_know));
                                break;
                            // Shows the server message with a retry-verify button that closes the
                            // screen with result 10086.
                            case 300305:
                                DialogUtils.showDialogWithSubtitle(
                                        IdentifyActivateLoginActivity.this,
                                        t.getMsg(),
                                        () -> finishWithSuccessCode(),
                                        getString(R.string.retry_verify));
                                break;
                            // These eight codes all show the same network-error toast instead of
                            // the server message.
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                            case 108007:
                            case 108000:
                                DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                                break;
                            // Any other code shows the server's message as a toast.
                            default:
                                DialogUtils.showSimpleToast(t.getMsg());
                                break;
                        }
                    }

                    private void finishAfterLogin(LoginResponse response) {
                        // The response passed from checkSettingsMatch is not used here; the result
                        // was already set before the check.
                        finish();
                    }

                    private void finishWithSuccessCode() {
                        // A result other than RESULT_OK lets the caller tell the retry-verify path
                        // apart from a login.
                        setResult(10086);
                        finish();
                    }
                });
    }
}
