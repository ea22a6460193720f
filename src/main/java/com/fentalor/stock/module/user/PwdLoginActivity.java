/*
 * A password login screen collects an area code, a phone number and a password, and on tap
 * requires the policy checkbox before it sends a login request. The code in the server's response
 * picks the next step. The starting phone, area code and org flag arrive as intent extras read in
 * bindViews, and isOrg then shapes the request and the extras sent to each child screen. Child
 * screens are started with result callbacks, and when one reports success this activity copies
 * that result and finishes, so its own caller sees the outcome. lastStopTime is written in onStop
 * and read in onStart, and it clears the password after a long absence.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.TextViewSpansKt;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.PhoneInputView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.LoginRequestBody;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import app.feature2.TradeFeature;

import com.yx.basic.common.rx.RxObserver;

import app.dialog.DialogUtils;

import dialog.CommonDialog;

public class PwdLoginActivity extends BaseActivity {

    protected TitleBar titleBar;
    protected PhoneInputView phoneInput;
    private AuthInputView passwordInput;
    private Button loginButton;

    private TextView forgetPasswordView;
    private UserLoader userLoader = new UserLoader();
    private CheckBox policyCheckBox;
    private TextView policyView;
    private View fundAccountLoginView;


    /**
     * Read from the key_is_org extra in bindViews; it picks the title bar's right text and the
     * request's userType, and it is forwarded to every child screen.
     */
    private boolean isOrg = false;
    /**
     * Epoch millis of the last onStop; it starts at 0, so on the first onStart the elapsed time is
     * the whole current epoch time, far over two minutes, and the password field is cleared then
     * too.
     */
    private long lastStopTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_login);
        // The login session is set up before views are bound, and set up again only when it
        // reports not initialized.
        if (!LoginSession.Companion.isInitialized()) {
            LoginSession.Companion.init();
        }
        bindViews();
        // The fund-account entry is hidden when ACCOUNT_HIDE_LOGIN is enabled and shown otherwise.
        fundAccountLoginView.setVisibility(SingleManager.getFeatureStrategy().isEnabled(TradeFeature.ACCOUNT_HIDE_LOGIN) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 离开超过两分钟后清空密码
        if (System.currentTimeMillis() - lastStopTime > 2 * 60 * 1000) {
            // Example: stopped at t and started at t+150000 ms gives 150000 > 120000, so the
            // password is emptied; a return after 60000 ms keeps it.
            passwordInput.getEditText().setText("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        lastStopTime = System.currentTimeMillis();
    }

    protected void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        phoneInput = findViewById(R.id.phone_number_et);
        passwordInput = findViewById(R.id.password_et);
        loginButton = findViewById(R.id.login_btn);
        forgetPasswordView = findViewById(R.id.forget_password_tv);
        policyCheckBox = findViewById(R.id.cb_policy);
        policyView = findViewById(R.id.policy_tv);
        fundAccountLoginView = findViewById(R.id.layout_fund_account_login);
        // isOrg must be read here, before the title text is chosen below and before any click
        // handler builds a request or intent.
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        String areaCode = getIntent().getStringExtra("key_area_code");
        String phone = getIntent().getStringExtra("key_phone");
        phoneInput.setAreaCode(areaCode);
        // A missing key_phone extra gives null, which the field shows as empty; the cursor is then
        // placed after the last character.
        phoneInput.getEditText().setText(phone);
        phoneInput.getEditText().setSelection(phoneInput.getInputString().length());
        policyView.setText(R.string.login_privacy_tips);
        setAgreementLinks(policyView);

        // Listeners are attached after the prefill above, so the button state follows only later
        // edits in either field.
        phoneInput.setAfterTextChangeListener(this::onPhoneTextChanged);
        passwordInput.setAfterTextChangeListener(this::onPasswordTextChanged);
        titleBar.setRightViewOnClickListener(this::onRightClick);
        titleBar.getLeftView().setOnClickListener(this::onLeftBackClick);
        forgetPasswordView.setOnClickListener(this::onForgetPasswordClick);
        loginButton.setOnClickListener(this::onLoginClick);

        if (isOrg) {
            titleBar.getRightView().setText(R.string.captcha_login);
        } else {
            titleBar.getRightView().setText(R.string.captcha_login_register);
        }
        fundAccountLoginView.setOnClickListener(this::onFundAccountLoginClick);
    }

    private void onFundAccountLoginClick(View view) {
        // Only RESULT_OK from the fund-account login is passed up; other results leave this screen
        // open.
        LoginActivity.Companion.startWithAccount(this, null, (activity, requestCode, resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void onForgetPasswordClick(View view) {
        Intent intent = new Intent(this, ResetPasswordPhoneActivity.class);
        intent.putExtra("key_phone", phoneInput.getInputString());
        intent.putExtra("key_area_code", phoneInput.getAreaCode());
        intent.putExtra("key_is_org", isOrg);
        startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
            // Both success and -100 are forwarded unchanged and close this screen too, so its
            // caller gets the same outcome.
            if (resultCode == RESULT_OK || resultCode == -100) {
                activity.setResult(resultCode);
                activity.finish();
            }
        });
    }

    private void onPhoneTextChanged(Editable editable) {
        updateLoginButtonState();
    }

    private void onPasswordTextChanged(Editable editable) {
        updateLoginButtonState();
    }

    private void updateLoginButtonState() {
        String phone = phoneInput.getInputString();
        String password = passwordInput.getInputString();
        // TextUtils.isEmpty treats null and "" alike, so the button is enabled only when both
        // fields hold at least one character.
        boolean enable = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password);
        loginButton.setEnabled(enable);
    }

    /**
     * 右上方按钮：带回区号和手机号并关闭
     */
    private void onRightClick(View view) {
        // Returns 103 with the current area code and phone so the caller can reuse the typed
        // number; onLeftBackClick builds the same result.
        Intent data = new Intent();
        data.putExtra("key_area_code", phoneInput.getAreaCode());
        data.putExtra("key_phone", phoneInput.getInputString());
        setResult(103, data);
        finish();
    }

    /**
     * 左上方返回：带回区号和手机号并关闭
     */
    private void onLeftBackClick(View view) {
        Intent data = new Intent();
        data.putExtra("key_area_code", phoneInput.getAreaCode());
        data.putExtra("key_phone", phoneInput.getInputString());
        setResult(103, data);
        finish();
    }

    private void onLoginClick(View view) {
        // Login never starts with the box unchecked; the dialog's confirm path ticks it first and
        // then logs in.
        if (!policyCheckBox.isChecked()) {
            showPolicyTipsDialog();
        } else {
            login();
        }
    }


    private void showPolicyTipsDialog() {
        String title = ResUtils.getString(R.string.tips_title);
        String content = ResUtils.getString(R.string.policy_tips_dialog);
        String sureText = ResUtils.getString(R.string.confirm);
        String cancelText = ResUtils.getString(R.string.cancel);
        TextView contentTextView = DialogUtils.showTitleConfirmDialog(this, title, content, sureText, this::agreePolicyAndLogin,
                cancelText, null, false).getContentView();
        contentTextView.setTextColor(ResUtils.getAppColor(R.color.dark_third_text_color));

        // The dialog text gets the same two clickable links as the policy line on the screen.
        setAgreementLinks(contentTextView);
    }

    private void agreePolicyAndLogin() {
        policyCheckBox.setChecked(true);
        login();
    }

    private void setAgreementLinks(TextView tv) {
        // In a debug build any exception while adding links is rethrown so it surfaces; in other
        // builds it is swallowed and the text stays without links.
        try {
            String start = ResUtils.getString(R.string.register_agreement);
            String end = ResUtils.getString(R.string.privacy_policy);
            String agreementURL = ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR008");
            String privacyURL = ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR009");
            // Each linkText call marks the given string in tv with the primary color and runs the
            // lambda on tap; the lambda returns Unit.INSTANCE itself, so the null returned by the
            // open method is never used.
            TextViewSpansKt.linkText(tv, start, ResUtils.getAppColor(R.color.colorPrimary), false, () -> {
                openRegisterAgreement(agreementURL);
                return Unit.INSTANCE;
            });
            TextViewSpansKt.linkText(tv, end, ResUtils.getAppColor(R.color.colorPrimary), false, () -> {
                openPrivacyPolicy(privacyURL);
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            if (AppGlobal.isDebug()) {
                throw e;
            }
        }
    }

    private Unit openPrivacyPolicy(String privacyURL) {
        CommonWebViewActivity.openWithTitle(this, "", privacyURL);
        // The callback type needs a Unit value, and nothing here uses it, so null is
        // returned.
        return null;
    }

    private Unit openRegisterAgreement(String agreementURL) {
        CommonWebViewActivity.openWithTitle(this, "", agreementURL);
        return null;
    }

    private void login() {
        String phoneNumber = phoneInput.getInputString();
        String password = passwordInput.getInputString();
        String areaCode = phoneInput.getAreaCode();
        LoginRequestBody loginRequestBody = new LoginRequestBody();
        UserInfo userInfo = SingleManager.getUserInfo();
        // The user's current language, line color and chart type are sent along with the login.
        loginRequestBody.setLanguageHk(userInfo.getLanguageHk());
        loginRequestBody.setLineColorHk(userInfo.getLineColorHk());
        loginRequestBody.setQuoteChartHk(userInfo.getChartType());

        loginRequestBody.setAreaCode(areaCode);
        // Phone and password both pass through StringHelper.transform before sending, while the
        // area code goes as selected.
        loginRequestBody.setPhoneNumber(StringHelper.transform(phoneNumber));
        loginRequestBody.setPassword(StringHelper.transform(password));
        // userType is 1 for an organization login and 0 otherwise.
        loginRequestBody.setUserType(isOrg ? 1 : 0);

        RxObserver<BaseResponse<LoginResponse>> observer = new RxObserver<BaseResponse<LoginResponse>>() {
            @Override
            public void onNext(BaseResponse<LoginResponse> response) {
                super.onNext(response);
                // Each listed server code picks one follow-up, and any other code falls to the
                // default, which shows the server's message as a toast.
                switch (response.getCode()) {
                    case 0:
                        // On success the area code is saved as the last one used, and
                        // AccountHelper then handles the rest of the login.
                        SettingsStore.getSettings()
                                .putString("key_user_history_area_code", loginRequestBody.getAreaCode());
                        AccountHelper.handleLoginResponse(PwdLoginActivity.this, true, false,
                                response, null);
                        break;
                    case 108000:
                    case 108007:
                    case 108008:
                    case 108009:
                    case 108010:
                    case 108011:
                    case 108014:
                    case 108015:
                        // All of these codes get the same generic retry toast instead of the
                        // server's message.
                        DialogUtils.showToastRes(R.string.network_error_try_again);
                        break;
                    case 300121:
                        // This reads the input fields again when the response arrives, while
                        // 330043 below uses the values captured when login() began.
                        startVerifyPhone(phoneInput.getAreaCode(), phoneInput.getInputString(), false);
                        break;
                    case 330043:
                        // Only RESULT_OK from the token check closes this screen, also with
                        // RESULT_OK.
                        TokenAppCheckActivity.Companion.start(PwdLoginActivity.this, areaCode, phoneNumber, isOrg, (activity, requestCode, resultCode, data) -> {
                            if (resultCode == RESULT_OK) {
                                PwdLoginActivity.this.setResult(RESULT_OK);
                                PwdLoginActivity.this.finish();
                            }
                        });
                        break;
                    case 300701://手机号未注册
                        DialogUtils.showConfirmDialog(PwdLoginActivity.this, getString(R.string.phone_number_no_register),
                                getString(R.string.go_to_register), this::onRegisterClick, getString(R.string.cancel), null);
                        break;
                    case 300102:
                        // The server's message is shown as-is with a single acknowledge button and
                        // no follow-up action.
                        DialogUtils.showAlertDialog(PwdLoginActivity.this, response.getMsg(), null, getString(R.string.i_know));
                        break;
                    case 300702:

                        DialogUtils.showConfirmDialog(PwdLoginActivity.this, response.getMsg(),
                                getString(R.string.find_password), this::onFindPasswordClick, getString(R.string.close), null);
                        break;
                    case 300706:// 去激活
                        // 300706 and 300707 show the same dialog; their confirm handlers differ
                        // only in name, and both open the captcha screen.
                        DialogUtils.showTitleConfirmDialog(PwdLoginActivity.this,
                                getString(R.string.warm_prompt),
                                getString(R.string.captcha_login_to_activate),
                                getString(R.string.to_activate),
                                this::onActivateClick,
                                getString(R.string.cancel),
                                null,
                                false);
                        break;
                    case 300707:// 去激活
                        DialogUtils.showTitleConfirmDialog(PwdLoginActivity.this,
                                getString(R.string.warm_prompt),
                                getString(R.string.captcha_login_to_activate),
                                getString(R.string.to_activate),
                                this::onActivateClickFromRegister,
                                getString(R.string.cancel),
                                null,
                                false);
                        break;
                    case 300705:
                        // The server's message becomes the dialog text, next to a button for
                        // captcha login.
                        showNoLoginPwdDialog(response.getMsg());
                        break;
                    default:
                        DialogUtils.showToast(response.getMsg());
                        break;
                }
            }

            // These helpers live on the observer; every one but onFindPasswordClick goes to
            // startCaptchaActivity.
            private void onActivateClickFromRegister() {
                startCaptchaActivity();
            }

            private void onActivateClick() {
                startCaptchaActivity();
            }

            private void onRegisterClick() {
                startCaptchaActivity();
            }

            private void onFindPasswordClick() {
                startResetPasswordPhone();
            }
        };
        // The request is bound to the activity lifecycle first, then wrapped by ActivityObserver
        // with the logining text, and only then subscribed.
        userLoader.loginAggregation(loginRequestBody)
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this, getString(R.string.logining)))
                .subscribe(observer);
    }

    private void startCaptchaActivity() {
        Intent intent = new Intent(this, CaptchaActivity.class);
        // Service type 3 goes with the current area code, phone and org flag, and
        // startCaptchaLogin sends the same extras.
        intent.putExtra("key_service_type", 3);
        intent.putExtra("key_area_code", phoneInput.getAreaCode());
        intent.putExtra("key_phone", phoneInput.getInputString());
        intent.putExtra("key_is_org", isOrg);
        startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
            // On success this screen closes with RESULT_OK, and then the finishing activity is
            // handed to jumpToOpenAccountIfNeeded.
            if (resultCode == RESULT_OK) {
                activity.setResult(resultCode);
                activity.finish();
                AccountHelper.jumpToOpenAccountIfNeeded(activity);
            }
        });
    }

    private void showNoLoginPwdDialog(String dialogTitle) {
        // content_tv, tv_cancel and tv_confirm must exist in the no_login_pwd_dialog layout, since
        // the findView results are used without null checks.
        final CommonDialog dialog = DialogUtils.createDialog(this, R.layout.no_login_pwd_dialog, false);
        TextView dialogTitleTV = (TextView) dialog.findView(R.id.content_tv);
        dialogTitleTV.setText(dialogTitle);
        dialog.findView(R.id.tv_cancel).setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });

        TextView viewCaptchaLogin = (TextView) dialog.findView(R.id.tv_confirm);
        viewCaptchaLogin.setText(R.string.captcha_login);
        viewCaptchaLogin.setOnClickListener(v -> {
            startCaptchaLogin(dialog, v);
        });
    }

    private void startCaptchaLogin(CommonDialog dialog, View v) {
        // The dialog is dismissed before the captcha screen starts, so it is not left open when
        // the result comes back.
        dialog.dismiss();
        Intent intent = new Intent(this, CaptchaActivity.class);
        intent.putExtra("key_service_type", 3);
        intent.putExtra("key_area_code", phoneInput.getAreaCode());
        intent.putExtra("key_phone", phoneInput.getInputString());
        intent.putExtra("key_is_org", isOrg);
        startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                activity.setResult(resultCode);
                activity.finish();
                AccountHelper.jumpToOpenAccountIfNeeded(activity);
            }
        });
    }

    private static void dismissDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private void startResetPasswordPhone() {
        Intent intent = new Intent(this, ResetPasswordPhoneActivity.class);
        intent.putExtra("key_area_code", phoneInput.getAreaCode());
        intent.putExtra("key_phone", phoneInput.getInputString());
        intent.putExtra("key_is_org", isOrg);
        startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
            if (resultCode == RESULT_OK || resultCode == -100) {
                activity.setResult(resultCode);
                activity.finish();
            } else if (resultCode == 401) {
                String areaCode = data.getStringExtra("key_area_code");
                if (!TextUtils.isEmpty(areaCode)) {
                    phoneInput.setAreaCode(areaCode);
                }
                String phone = data.getStringExtra("key_phone");
                phoneInput.getEditText().setText(phone);
                phoneInput.getEditText().setSelection(phoneInput.getInputString().length());
            }
        });
    }

    private void startVerifyPhone(String areaCode, String phone, boolean isSkipStatus) {
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        intent.putExtra("key_service_type", 2);
        intent.putExtra("key_area_code", areaCode);
        intent.putExtra("key_phone", phone);
        intent.putExtra("key_is_org", isOrg);
        // key_encrypt_phone is added only when isSkipStatus is true, and the one call in this
        // class passes false.
        if (isSkipStatus) {
            intent.putExtra("key_encrypt_phone", true);
        }
        startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
            switch (resultCode) {
                case RESULT_OK:
                    activity.setResult(RESULT_OK);
                    activity.finish();
                    AccountHelper.jumpToOpenAccountIfNeeded(activity);
                    break;
                case 301:
                    // Result 301 keeps this screen open and empties the password, and other codes
                    // besides RESULT_OK are ignored.
                    passwordInput.getEditText().setText(null);
                    break;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back answers -100 with no data, unlike the title bar back, which returns 103 with
        // the phone.
        setResult(-100);
        finish();
    }
}
