/*
 * Lets a signed-in user set a login password, with or without an SMS code. initBaseView reads the
 * intent extras and the shared user info into fields that onCreate, the resend handler and
 * submitPassword all reuse. When needCaptcha is true, onCreate sends a code right away and fills
 * in any code posted on the bus. The set button stays disabled until afterTextChanged finds the
 * required inputs filled. A successful submit updates biometric account data, and then its
 * callback marks the password as set, returns RESULT_OK and closes the screen, while a back press
 * before that returns RESULT_CANCELED.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.ViewUtils;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.SetLoginPasswordRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import app.biometric.BiometricLoginManager;

import app.util.CommonUtils;
import app.util.ObjectUtil;
import app.util.UiUtil;

import observer.ResponseObserver;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class SetLoginPwdActivity extends BaseActivity implements AuthInputView.AfterTextChangeListener {

    private AuthInputView passwordInput;
    private Button setButton;
    private UserLoader userLoader = new UserLoader();
    private boolean passwordSet = false;
    /**
     * Defaults to true, and initBaseView replaces it with the key_need_captcha extra, which also
     * defaults to true when absent, as it is from start().
     */
    private boolean needCaptcha = true;
    private boolean isOrg;
    /**
     * Code handed in by the caller; it becomes null when the intent has no captcha extra, which
     * submitPassword treats the same as empty.
     */
    private String captcha = "";
    private TextView sendSmsView;
    private AuthInputView captchaInput;
    private TextView resendSmsView;
    private String phoneNumber;
    private String areaCode;

    /**
     * One 60-second countdown with one-second ticks, passed to AccountHelper.sendPhoneCaptcha by
     * both the first send and every resend, and cancelled in onDestroy so it stops updating the
     * view after the activity is gone.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resendSmsView.setCompoundDrawables(null, null, null, null);
            resendSmsView.setEnabled(false);
            resendSmsView.setTextColor(getResources().getColor(R.color.dark_third_text_color));
            // Shows whole seconds left, so 42,300 ms remaining formats as 42.
            resendSmsView.setText(String.format(getString(R.string.get_again), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            resendSmsView.setEnabled(true);
            resendSmsView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendSmsView.setText(getString(R.string.resend));
        }
    };


    public static void start(Activity activity) {
        // Puts no key_need_captcha or captcha extra in the intent, so the opened screen asks for
        // an SMS code and submits the typed one.
        activity.startActivity(new Intent(activity, SetLoginPwdActivity.class).putExtra("key_is_org", SingleManager.getUserInfo().isOrg()));
    }

    /**
     * Passing needCaptcha false hides the code inputs, and a non-empty captcha is sent in place of
     * anything typed.
     */
    public static void startForResult(BaseActivity activity, boolean needCaptcha, String captcha,
                                      boolean isOrg, ActivityResultListener<? extends BaseActivity> listener) {
        activity.startActivityForResult(new Intent(activity, SetLoginPwdActivity.class)
                .putExtra("key_need_captcha", needCaptcha)
                .putExtra("captcha", captcha)
                .putExtra("key_is_org", isOrg), listener);
    }

    private void submitPassword() {
        // A code supplied through the intent wins, and the typed code is sent only when that one
        // is null or empty.
        String phoneCaptcha = captcha;
        if (TextUtils.isEmpty(phoneCaptcha)) {
            phoneCaptcha = captchaInput.getInputString();
        }
        String pwd = passwordInput.getInputString();
        SetLoginPasswordRequestBody body = new SetLoginPasswordRequestBody();
        body.setPassword(StringHelper.transform(pwd));
        body.setPhoneCaptcha(phoneCaptcha);
        body.setNeedCaptcha(needCaptcha);
        userLoader.setLoginPassword(body)
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            UserInfo info = SingleManager.getUserInfo();
                            BiometricLoginManager m = BiometricLoginManager.instance;
                            // Stores the account for biometric login, with 1 for an org account
                            // and 0 for a personal one, plus the phone fields read in initBaseView
                            // and the password from the request body.
                            m.updateAccountInfo(isOrg ? 1 : 0, areaCode, phoneNumber, body.getPassword());
                            // onPasswordSet is handed to the biometric manager as a callback
                            // instead of being called here, so when the screen closes depends on
                            // that manager.
                            m.checkBiometricOnResume(SetLoginPwdActivity.this, () -> onPasswordSet(info));
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                        }
                    }

                    // Returns null because the callback type demands a Unit.
                    private Unit onPasswordSet(UserInfo info) {
                        // flag the login password as set
                        info.setExtendStatus(info.getExtendStatus() | 1);
                        DialogUtils.showSimpleToast(getString(R.string.set_success));
                        setResult(RESULT_OK);
                        // Keeps a back press that arrives after this from replacing RESULT_OK with
                        // RESULT_CANCELED.
                        passwordSet = true;
                        finish();
                        return null;
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_login_pwd;
    }

    private void onBackClick(View button) {
        onBackPressed();
    }

    private void onSetClick(View button) {
        submitPassword();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When a code is required, both fields must be non-empty, so a typed password with a blank
        // code leaves the button disabled; otherwise only the password counts.
        boolean enable;
        if (needCaptcha) {
            enable = !(
                    ObjectUtil.isEmptyText(captchaInput.getInputString()))
                    && !(ObjectUtil.isEmptyText(passwordInput.getInputString()));
        } else {
            enable = !ObjectUtil.isEmptyText(passwordInput.getInputString());
        }
        setButton.setEnabled(enable);
    }

    @Override
    protected void initBaseView() {
        needCaptcha = getIntent().getBooleanExtra("key_need_captcha", true);
        captcha = getIntent().getStringExtra("captcha");
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TextView titleTextView = findViewById(R.id.title_hint_tv);
        View smsContainer = findViewById(R.id.sms_container);
        View captchaContainer = findViewById(R.id.captcha_container);
        sendSmsView = findViewById(R.id.send_sms_tv);
        captchaInput = findViewById(R.id.captcha_et);
        resendSmsView = findViewById(R.id.resend_sms_tv);
        passwordInput = findViewById(R.id.password_et);
        setButton = findViewById(R.id.set_btn);
        titleBar.setLeftViewOnClickListener(this::onBackClick);
        captchaInput.setAfterTextChangeListener(this);
        passwordInput.setAfterTextChangeListener(this);
        // Phone and area code come from the shared user info, not the intent, and every captcha
        // send and the biometric update reuse them.
        phoneNumber = SingleManager.getUserInfo().getPhoneNumber();
        areaCode = SingleManager.getUserInfo().getAreaCode();
        sendSmsView.setText(String.format("+%s %s", areaCode,
                CommonUtils.maskPhone(phoneNumber)));


        // throttleFirst keeps only the first tap in any 500 ms window, and the view is disabled
        // before the request so that no second send can start until it is enabled again.
        RxView.clicks(resendSmsView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit o) {
                        resendSmsView.setEnabled(false);
                        AccountHelper.sendPhoneCaptcha(areaCode, phoneNumber,
                                106, countDownTimer, SetLoginPwdActivity.this, resendSmsView,isOrg);
                    }

                });
        setButton.setOnClickListener(this::onSetClick);
        if (!needCaptcha) {
            titleTextView.setText(R.string.set_login_pwd);
            // The SMS row is made invisible and keeps its space, while the code row is removed;
            // the margins then place the password field 60 dp and the button 80 dp from the top.
            smsContainer.setVisibility(View.INVISIBLE);
            captchaContainer.setVisibility(View.GONE);
            ViewUtils.setTopMargin(passwordInput, UiUtil.dpToPx(60.0F));
            ViewUtils.setTopMargin(setButton, UiUtil.dpToPx(80.0F));
        }
    }


    @Override
    public void onBackPressed() {
        if (!passwordSet) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on needCaptcha, areaCode, phoneNumber and resendSmsView having been set by
        // initBaseView before this point.
        if (needCaptcha) {
            // Codes posted on the bus as CaptchaResponse are written into the code field on the
            // main thread, with the cursor moved to the end.
            SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse.class)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<CaptchaResponse>() {
                @Override
                public void onNext(CaptchaResponse captchaResponse) {
                    captchaInput.getEditText().setText(captchaResponse.getCaptcha());
                    captchaInput.getEditText().setSelection(captchaInput.getEditText().length());
                }
            });
            // The first code is sent without waiting for a tap, and the shared countdown and the
            // resend view are handed along.
            AccountHelper.sendPhoneCaptcha(
                    areaCode,
                    phoneNumber,
                    106, countDownTimer, this, resendSmsView,isOrg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
