/*
 * Runs the captcha step of a phone login. The caller's intent supplies the area code, phone
 * number, masking flag, organisation flag and account. onCreate requests a type-105 captcha, and
 * the shared countDownTimer drives the resend label. A complete code entered in the grid, or one
 * delivered on the RxBus, is sent in a login request. The outcome decides the activity result:
 * RESULT_OK on success, possibly after a client-selection step; 301 when the server answers
 * 300202; otherwise only a toast. The captchaFetched flag links the bus subscription to
 * onWindowFocusChanged, so an auto-filled code suppresses the keyboard.
 */
package com.fentalor.stock.module.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.views.GridPasswordView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.SimpleObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

import app.dialog.DialogUtils;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.jakewharton.rxbinding4.view.RxView;
import app.util.CommonUtils;

/**
 * Verify phone number page.
 * User can input verify code.
 */
public class VerifyPhoneActivity extends BaseActivity {

    private UserLoader userLoader = new UserLoader();
    private GridPasswordView passwordView;
    private String areaCode;
    private String phoneNumber;
    private boolean phoneEncrypted;
    private String account;
    private TextView resendView;
    private boolean isOrgUser; // 是否为机构用户

    /**
     * Runs 60 s in 1 s ticks. Each tick shows the remaining whole seconds, so 59400 ms left shows
     * 59, and keeps resend disabled. onFinish re-enables it. The callbacks dereference resendView,
     * which initViews assigns, so the timer must not tick before initViews has run.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resendView.setCompoundDrawables(null, null, null, null);
            resendView.setEnabled(false);
            resendView.setTextColor(getResources().getColor(R.color.dark_third_text_color));
            resendView.setText(String.format(getString(R.string.get_again), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            resendView.setEnabled(true);
            resendView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendView.setText(getString(R.string.resend));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        areaCode = getIntent().getStringExtra("key_area_code");
        phoneNumber = getIntent().getStringExtra("key_phone");
        phoneEncrypted = getIntent().getBooleanExtra("key_encrypt_phone", false);
        isOrgUser = getIntent().getBooleanExtra("key_is_org", false);
        account = getIntent().getStringExtra("key_account");
        initViews();
        // initViews runs first because resendView is passed here and the timer writes to it. The
        // captcha type 105 must match setCaptchaType in loginWithCaptcha.
        AccountHelper.sendPhoneCaptcha(areaCode, phoneNumber, 105, countDownTimer, this, resendView, isOrgUser);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating views of a destroyed activity.
        countDownTimer.cancel();

    }

    /**
     * Set when a captcha arrives over the RxBus. While true, regaining focus no longer pops up the
     * keyboard.
     */
    private boolean captchaFetched;

    private void initViews() {
        TextView phoneNumberTv = findViewById(R.id.phone_number_tv);
        passwordView = findViewById(R.id.grid_password_view);
        resendView = findViewById(R.id.resend_tv);

        // With key_encrypt_phone the number is shown masked, as on the captcha screen. The same phoneNumber field is what
        // goes to sendCaptcha and, through StringHelper.transform, to the login request.
        if (phoneEncrypted) {
            phoneNumberTv.setText(String.format("+%s %s",
                    areaCode,
                    CommonUtils.maskPhone(phoneNumber)));
        } else {
            phoneNumberTv.setText(String.format("+%s %s", areaCode, phoneNumber));
        }
        // throttleFirst keeps the first tap and drops further taps within 500 ms. The view is
        // disabled before the request, and the same timer and type 105 are reused as in onCreate.
        RxView.clicks(resendView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new SimpleObserver<Unit>() {
            @Override
            public void onNext(Unit clickEvent) {
                resendView.setEnabled(false);
                AccountHelper.sendPhoneCaptcha(
                        areaCode,
                        phoneNumber,
                        105,
                        countDownTimer,
                        VerifyPhoneActivity.this,
                        resendView, isOrgUser);
            }
        });
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinished(String psw) {
                // Every completed grid entry sends its own login request; nothing here blocks a
                // second attempt while one is in flight.
                loginWithCaptcha(psw);
            }
        });

        findViewById(R.id.phone_no_use).setOnClickListener(this::showPhoneNotUseDialog);
        // The subscription is tied to this activity's lifecycle and handled on the main thread.
        // The 100 ms postDelayed defers filling the grid to a later pass of the view's message
        // queue.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(CaptchaResponse captchaResponse) {
                        captchaFetched = true;
                        passwordView.postDelayed(() -> passwordView.setPassword(captchaResponse.getCaptcha()), 100);
                    }
                });
    }

    private void showPhoneNotUseDialog(View v) {
        DialogUtils.showConfirmDialog(this,
                getString(R.string.if_phone_no_use),
                getString(R.string.customer_service),
                this::openCustomerService,
                getString(R.string.cancel), null);
    }

    private void openCustomerService() {
        AccountHelper.showContactDialog(this);
    }

    /**
     * 用户验证码
     *
     * @param captcha 验证码
     */
    private void loginWithCaptcha(String captcha) {
        CaptchaLoginRequestBody captchaLoginRequestBody = new CaptchaLoginRequestBody();
        UserInfo userInfo = SingleManager.getUserInfo();
        captchaLoginRequestBody.setLanguageHk(userInfo.getLanguageHk());
        captchaLoginRequestBody.setLineColorHk(userInfo.getLineColorHk());
        captchaLoginRequestBody.setQuoteChartHk(userInfo.getChartType());
        captchaLoginRequestBody.setCaptchaType(105);
        captchaLoginRequestBody.setAreaCode(areaCode);
        captchaLoginRequestBody.setPhoneNumber(StringHelper.transform(phoneNumber));
        captchaLoginRequestBody.setCaptcha(captcha);
        captchaLoginRequestBody.setForceRegister(false);
        // Organisation users are sent as user type 1, all others as 0.
        captchaLoginRequestBody.setUserType(isOrgUser ? 1 : 0);
        captchaLoginRequestBody.setAccount(account);
        captchaLoginRequestBody.setPhoneSet(1);
        captchaLoginRequestBody.setSmsSet(1);
        captchaLoginRequestBody.setEmailSet(1);
        captchaLoginRequestBody.setMailSet(1);

        // bindToLifecycle ties the request to this activity's lifecycle, and ActivityObserver
        // wraps the stream with this activity. Errors are left to ResponseObserver, because only
        // onNext is overridden.
        userLoader.captchaRegisterLoginAggregation(captchaLoginRequestBody).compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<LoginResponse>>() {

                    @Override
                    public void onNext(BaseResponse<LoginResponse> loginResponseBaseResponse) {
                        super.onNext(loginResponseBaseResponse);
                        // There are three outcomes: success continues through the settings check,
                        // code 300202 offers a retry, and any other failure just toasts the server
                        // message and leaves the grid on screen.
                        if (loginResponseBaseResponse.isSuccess()) {
                            // The area code is stored for later logins only after the server
                            // accepts the captcha.
                            SettingsStore.getSettings().putString("key_user_history_area_code", areaCode);
                            AccountHelper.checkSettingsMatch(VerifyPhoneActivity.this, loginResponseBaseResponse.getData(),
                                    userData -> handleLoginResponse(loginResponseBaseResponse, userData));
                        } else if (loginResponseBaseResponse.getCode() == 300202) {
                            // The dialog's only action finishes with result 301. The caller can
                            // read that code to restart verification.
                            DialogUtils.showMessageDialog(VerifyPhoneActivity.this, "", loginResponseBaseResponse.getMsg(), this::finishWithRetryResult, getString(R.string.retry_verify));
                        } else {
                            DialogUtils.showToast(loginResponseBaseResponse.getMsg());
                        }
                    }

                    private void handleLoginResponse(BaseResponse<LoginResponse> loginResponseBaseResponse, LoginResponse userData) {
                        List userClientInfolist = loginResponseBaseResponse.getData().getUserClientInfolist();
                        // A non-empty account extra skips client selection. For example, account
                        // "ab" with three clients finishes at once, while account null with three
                        // clients goes to selectClientIfNeeded. Account null with one client, or a
                        // null list, also finishes at once.
                        boolean hasOrg = !(VerifyPhoneActivity.this.account == null || VerifyPhoneActivity.this.account.isEmpty());
                        if (hasOrg || (userClientInfolist == null || userClientInfolist.size() <= 1)) {
                            LoginSession.Companion companion = LoginSession.Companion;
                            // Login type 1 is recorded before finishing. shouldSkipToast lets the
                            // session suppress the success toast.
                            companion.setLoginType(1);
                            if (!companion.shouldSkipToast()) {
                                DialogUtils.showToast(getString(R.string.login_success));
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Selection is asynchronous. The activity stays open until
                            // onLoginConfirmed receives the answer.
                            AccountHelper.selectClientIfNeeded(VerifyPhoneActivity.this, loginResponseBaseResponse.getData().getClientId(),
                                    userClientInfolist, this::onLoginConfirmed);
                        }
                    }

                    private void onLoginConfirmed(Boolean isCan) {
                        // Boolean.TRUE.equals treats null like false. On refusal the activity
                        // stays open, with no result set and no message.
                        if (Boolean.TRUE.equals(isCan)) {
                            LoginSession.Companion companion = LoginSession.Companion;
                            companion.setLoginType(1);
                            if (!companion.shouldSkipToast()) {
                                DialogUtils.showToast(getString(R.string.login_success));
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    private void finishWithRetryResult() {
                        // The value 301 is a result code private to this screen and its caller,
                        // distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
                        setResult(301);
                        finish();
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be regained many times, so the keyboard is re-shown on each return until a
        // captcha has been auto-filled. The 200 ms delay gives the window time to settle before
        // showKeyboard.
        if (hasFocus && !captchaFetched) {
            passwordView.postDelayed(this::refreshPasswordView, 200);
        }
    }

    private void refreshPasswordView() {
        passwordView.showKeyboard();
    }
}
