/*
 * Final step of sign-up, where the user chooses a password; phone, captcha, area code and an
 * optional third-party binding id arrive in a bundle from the previous screen. The password is
 * checked on each edit, and the register button is enabled only when it passes; clicks are
 * throttled before submitting. submitRegister picks the plain or third-party register request, and
 * handleRegisterResponse turns the reply into a login, a user-info fetch, a finish or a message.
 * Back presses ask for confirmation before leaving.
 */
package com.fentalor.stock.module.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.RegisterRequestBody;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import app.biometric.BiometricLoginManager;

import app.util.PrefsHolder;

import observer.ResponseObserver;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

public class RegisterPasswordActivity extends BaseActivity implements AuthInputView.AfterTextChangeListener {

    private AuthInputView passwordInput;
    private TextView regularTipView;
    private Button registerButton;
    private UserLoader userLoader = new UserLoader();

    private String phone;
    private String captcha;
    private String areaCode;
    private String thirdPartyId;
    /**
     * Falls back to -1 when the bundle lacks the key and stays 0 when there is no bundle; only the
     * third-party request sends it.
     */
    private int signInSource;
    /**
     * Mapped to user type 1 when true and 0 otherwise, both in the request and in the biometric
     * account info.
     */
    private boolean isOrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle leaves phone, captcha, area code and binding id null.
        Bundle registerInfo = getIntent().getBundleExtra("key_register_info");
        if (registerInfo != null) {
            areaCode = registerInfo.getString("key_area_code");
            captcha = registerInfo.getString("key_captcha");
            phone = registerInfo.getString("key_phone");
            thirdPartyId = registerInfo.getString("key_thirty_bind_id");
            signInSource = registerInfo.getInt("key_sign_in_source", -1);
        }
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        passwordInput = findViewById(R.id.password_et);
        regularTipView = findViewById(R.id.regular_tip_tv);
        registerButton = findViewById(R.id.register_btn);
        passwordInput.setAfterTextChangeListener(this);
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap sends
        // one request.
        RxView.clicks(registerButton)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        submitRegister();
                    }
                });
        titleBar.getLeftView().setOnClickListener(this::onBackClick);
        findViewById(R.id.policy_tv).setOnClickListener(this::onPolicyClick);
    }

    /**
     * onCreate never calls setContentView; this override is the only place that names the layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_password;
    }

    private void onPolicyClick(View view) {
        CommonWebViewActivity.openWithTitle(this, "", ServerUrls.buildApiUrl("/webapp/market/generator.html?key=AGR009"));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Calls the superclass back handling directly, skipping the confirmation dialog of the
     * overridden onBackPressed.
     */
    private void exitWithoutConfirm() {
        super.onBackPressed();
    }

    /**
     * Phone and password both go through StringHelper.transform, while area code, captcha and
     * binding id are sent as received.
     */
    private void submitRegister() {
        String password = passwordInput.getInputString();

        RegisterRequestBody requestBody = new RegisterRequestBody();
        requestBody.setAreaCode(areaCode);
        requestBody.setCaptcha(captcha);
        requestBody.setPhoneNumber(StringHelper.transform(phone));
        requestBody.setPassword(StringHelper.transform(password));
        requestBody.setThirdPartyId(thirdPartyId);
        requestBody.setUserType(isOrg ? 1 : 0);
        Observable observable;
        // An empty or null binding id picks plain registration; otherwise the source is added and
        // the third-party request is used.
        if (TextUtils.isEmpty(thirdPartyId)) {
            observable = userLoader.registerAggregation(requestBody);
        } else {
            requestBody.setSource(signInSource);
            observable = userLoader.thirtyPartRegisterAggregation(requestBody);
        }
        // bindToLifecycle ends the chain with the activity; flatMap hands each reply to
        // handleRegisterResponse with the raw password and the request, and only its non-empty
        // result reaches onNext.
        observable.compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this))
                .flatMap(baseResponse -> handleRegisterResponse(password, requestBody, (BaseResponse) baseResponse))
                .subscribe(new ResponseObserver<BaseResponse<UserInfoResponse>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> userInfoResponseBaseResponse) {
                        // onNext runs only for the user-info fetch of code 108007; whether that
                        // fetch succeeds or not, the screen closes with RESULT_OK and may jump to
                        // account opening.
                        if (userInfoResponseBaseResponse.isSuccess()) {
                            SingleManager.getUserInfo().saveUserInfo(userInfoResponseBaseResponse.getData());
                        } else {
                            DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                        }
                        setResult(RESULT_OK);
                        finish();
                        AccountHelper.jumpToOpenAccountIfNeeded(RegisterPasswordActivity.this);
                    }
                });
    }

    /**
     * Code 0 logs in with the returned data, stores area code and phone as history, records
     * credentials for biometric login and emits nothing. Code 108007 logs in and returns a
     * user-info fetch for the subscriber. The remaining codes show a message, and 300305 also
     * closes the screen.
     */
    private ObservableSource handleRegisterResponse(String password, RegisterRequestBody requestBody, BaseResponse baseResponse) throws Throwable {
        switch (baseResponse.getCode()) {
            case 0:
                DialogUtils.showSimpleToast(getString(R.string.register_success));
                SingleManager.getUserManager().login((LoginResponse) baseResponse.getData());
                SettingsStore.getSettings().putString("key_user_history_area_code", areaCode);
                PrefsHolder.getInstance().putString("key_user_history_phone", phone);
                BiometricLoginManager.INSTANCE.updateAccountInfo(isOrg ? 1 : 0,
                        areaCode, phone, StringHelper.transform(password));
                // Finishing is left to finishRegister, which is passed as the callback of the
                // biometric check.
                BiometricLoginManager.INSTANCE.checkBiometricOnResume(this, this::finishRegister);
                return Observable.empty();
            case 108007:
                BiometricLoginManager.INSTANCE
                        .updateAccountInfo(requestBody.getUserType(), areaCode, phone, "");
                SingleManager.getUserManager().login((LoginResponse) baseResponse.getData());
                return userLoader.getUserInfoAggregation();
            case 300305:
                DialogUtils.showSimpleToast(baseResponse.getMsg());
                // The response code itself becomes the activity result, so the caller can tell
                // this case apart.
                setResult(300305);
                finish();
                return Observable.empty();
            case 108000:
            case 108008:
            case 108013:
                DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                return Observable.empty();
            default:
                DialogUtils.showSimpleToast(baseResponse.getMsg());
                return Observable.empty();
        }
    }

    /**
     * Returns null typed as Unit to fit the callback type the biometric manager takes; the screen
     * is finished before the account-opening jump is tried.
     */
    private Unit finishRegister() {
        setResult(RESULT_OK);
        finish();
        AccountHelper.jumpToOpenAccountIfNeeded(this);
        return null;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String input = passwordInput.getInputString();
        // Length is checked first, so a 7-character input always shows the length tip and the
        // pattern below only sees inputs of at least 8 characters.
        if (input.length() < 8) {
            regularTipView.setText(R.string.password_regular_length);
            regularTipView.setVisibility(View.VISIBLE);
            registerButton.setEnabled(false);
            return;
        }
        // Rejects input made only of digits, only of lowercase letters, only of uppercase letters
        // or only of other characters, e.g. "abcdefgh" fails while "abcd1234" passes.
        if (!input.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)]|[\\\\(\\\\)])+$)([^(0-9a-zA-Z)]|[\\\\(\\\\)]|[a-z]|[A-Z]|[0-9]){6,}$")) {
            regularTipView.setText(R.string.password_regular_group);
            regularTipView.setVisibility(View.VISIBLE);
            registerButton.setEnabled(false);
            return;
        }
        // INVISIBLE keeps the tip's space, so the layout does not shift when the tip comes back.
        regularTipView.setVisibility(View.INVISIBLE);
        registerButton.setEnabled(true);

    }

    @Override
    public void onBackPressed() {
        // The title bar's back view also routes here, so both ways of leaving show this dialog;
        // only its confirm-back action calls exitWithoutConfirm.
        DialogUtils.showDialogWithTexts(this, "",
                getString(R.string.only_one_step),
                getString(R.string.please_wait),
                null,
                getString(R.string.confirm_back),
                this::exitWithoutConfirm,
                false);
    }
}
