/*
 * Sends a one-time code to a phone number, or to an email for the fund-account password reset,
 * collects it in a grid input, and submits it to one of several server calls. onCreate reads the
 * Intent extras, initViews wires the views and the grid listener, and only then does sendCaptcha
 * request the code and hand the shared countdown timer and resend view to AccountHelper. When the
 * grid is full, onInputFinished dispatches on the same serviceType to a verify, login, register,
 * bind, reset or unbind call. Each handler shows server messages, may store history preferences,
 * sets a result code and finishes. An RxBus subscription, live from onStart until onStop, can fill
 * the grid when a CaptchaResponse is posted.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.biometric.BiometricLoginManager;
import app.dialog.DialogUtils;
import app.feature.FeatureCheckKt;
import app.feature2.TradeFeature;
import com.trello.rxlifecycle4.android.ActivityEvent;
import app.util.CommonUtils;
import app.util.PrefsHolder;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.ValueMapBean;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.user.login.LoginDialogHelper;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.QueryFundAccountForgetPwdRes;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import observer.ResponseObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Results this screen can hand back include RESULT_OK after a completed flow, -100 from a back
 * press (also passed on from the screens it starts), and 301 from the retry dialog of the phone
 * login. Callers should read these codes rather than assume any result other than RESULT_OK means
 * cancel.
 */
public class CaptchaActivity extends BaseActivity {

    /**
     * Extra keys read in onCreate. KEY_AREA_CODE and KEY_PHONE are also looked up inside the
     * nested "key_register_info" bundle, which takes precedence when it is present.
     */
    private static final String KEY_SERVICE_TYPE = "key_service_type";
    private static final String KEY_AREA_CODE = "key_area_code";
    private static final String KEY_PHONE = "key_phone";
    private static final String KEY_EMAIL = "key_email";

    /**
     * 验证码验证
     */
    public static final int SERVICE_TYPE_VERIFY = 0;
    /**
     * 是否已自动收到验证码
     */
    private boolean captchaReceived;
    /**
     * 电话+验证码登录
     */
    public static final int SERVICE_TYPE_PHONE_LOGIN = 2;

    /**
     * 注册完成登录
     */
    public static final int SERVICE_TYPE_REGISTER = 3;

    public static final int KEY_CAPTCHA_TYPE_LOGIN = 4;

    /**
     * Type 5 requests its code with the same behavior value as registration (106), but the entered
     * code goes to loginOrgWithCaptcha.
     */
    public static final int SERVICE_TYPE_FINGERDRINT_LOGIN = 5;

    private TextView phoneNumberView;
    private GridPasswordView passwordView;
    private TextView otherStyleView;

    /**
     * Chooses both the send behavior in sendCaptcha and the submit call in onInputFinished, so a
     * new type needs a branch in both places. Value 1 has no named constant and follows the
     * reset-password path with behavior 102. Values 6, 7 and 8 are the constants declared further
     * down.
     */
    private int serviceType;
    private String areaCode;
    private String phone;
    private TextView resendView;

    /**
     * Created lazily by queryFundAccountAndSend and reused for later channel switches. The other
     * calls build their own UserLoader each time.
     */
    private UserLoader userLoader;

    /**
     * Used only by the fund-account reset flow: it is sent with the code in
     * verifyFundAccountCaptcha and used to look up the phone or email when the user switches
     * channel.
     */
    private String fundAccount;
    /**
     * 2 means the code goes to email. Any other value is treated as phone, for example 1, which is
     * also the default when the extra is missing. It changes only through updateSendInfo.
     */
    private int forgetPwdType = 1;
    private String email;
    /**
     * Optional. When it and its value map are present, its four consent flags are copied into the
     * registration request.
     */
    private ValueMapBean privacyCode;
    /**
     * Blocks a second registration request while one is in flight. registerLoginWithCaptcha sets
     * it, and that request's onNext or onError clears it, so a failed call does not lock the
     * screen.
     */
    private boolean loggingIn = false;
    /**
     * When true, updateSendInfo shows the phone number through CommonUtils.maskPhone instead of in
     * full.
     */
    private boolean encryptPhone;
    private boolean isOrg = false;


    /**
     * A 60-second countdown with one-second ticks, handed to AccountHelper.sendPhoneCaptcha
     * together with resendView. While it runs, the resend label is disabled and shows the seconds
     * left. onFinish turns it back into a clickable "resend" label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            resendView.setCompoundDrawables(null, null, null, null);
            resendView.setEnabled(false);
            resendView.setTextColor(getResources().getColor(R.color.dark_third_text_color));
            // Integer division drops the remainder, so 45,800 ms left shows as 45 and the last
            // tick shows 0 or 1 depending on timing.
            resendView.setText(String.format(getString(R.string.get_again), l / 1000));
        }

        @Override
        public void onFinish() {
            resendView.setEnabled(true);
            resendView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendView.setText(getString(R.string.resend));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_captcha;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to type 0, which sends with behavior 101 and, once verified,
        // opens registration password setup.
        serviceType = getIntent().getIntExtra(KEY_SERVICE_TYPE, SERVICE_TYPE_VERIFY);
        encryptPhone = getIntent().getBooleanExtra("key_encrypt_phone", false);
        // May be null. registerLoginWithCaptcha checks for that before reading the consent values.
        privacyCode = (ValueMapBean) getIntent().getSerializableExtra("key_privacy_code");
        isOrg = getIntent().getBooleanExtra("key_is_org", false);



        // The registration bundle wins over top-level extras. verifyPhoneCaptcha later forwards
        // this same bundle, with the entered code added, to the next screen.
        Bundle registerInfoBundle = getIntent().getBundleExtra("key_register_info");
        if (registerInfoBundle != null) {
            areaCode = registerInfoBundle.getString(KEY_AREA_CODE);
            phone = registerInfoBundle.getString(KEY_PHONE);
        } else {
            areaCode = getIntent().getStringExtra(KEY_AREA_CODE);
            phone = getIntent().getStringExtra(KEY_PHONE);
        }
        // Only displayed (masked) when the channel is email. queryFundAccountAndSend replaces it
        // after a successful switch to email.
        email = getIntent().getStringExtra(KEY_EMAIL);

        fundAccount = getIntent().getStringExtra("KEY_FUND_ACCOUNT");
        // The order matters. initViews assigns resendView and the other views, and sendCaptcha
        // passes resendView to AccountHelper, so swapping these calls would hand over a null view.
        initViews();
        sendCaptcha();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer does not keep updating resendView after the screen is
        // gone.
        countDownTimer.cancel();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftViewOnClickListener(this::onTitleBarBackClicked);

        phoneNumberView = findViewById(R.id.phone_number_tv);
        passwordView = findViewById(R.id.grid_password_view);
        resendView = findViewById(R.id.resend_tv);
        otherStyleView = findViewById(R.id.tvOtherStyle);

        // Read here rather than in onCreate so that updateSendInfo can show the phone or the
        // masked email right away.
        forgetPwdType = getIntent().getIntExtra("key_fund_account_forget_pwd_type", 1);
        updateSendInfo(forgetPwdType);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinished(String psw) {
                // Runs once the grid holds a whole code, using the same serviceType as
                // sendCaptcha. Type 4 (KEY_CAPTCHA_TYPE_LOGIN) has no branch here, so typing does
                // nothing for it.
                if (serviceType == SERVICE_TYPE_VERIFY) {
                    // The behavior values 101 and 102 match those sendCaptcha used for types 0 and
                    // 1, so the code is checked against the purpose it was issued for.
                    verifyPhoneCaptcha(psw, 101);
                } else if (serviceType == 1) {
                    verifyPhoneCaptcha(psw, 102);
                } else if (serviceType == SERVICE_TYPE_PHONE_LOGIN) {
                    loginWithPhoneCaptcha(psw);
                } else if (serviceType == SERVICE_TYPE_REGISTER) {
                    registerLoginWithCaptcha(psw,false);
                } else if (serviceType == SERVICE_TYPE_FINGERDRINT_LOGIN) {
                    loginOrgWithCaptcha(psw);
                }else if (serviceType == REQUEST_CODE_BIND_ACCOUNT_VERIFY) {
                    bindAccountWithCaptcha(psw);
                }  else if (serviceType == KEY_SERVICE_TYPE_RESET_FUND_ACCOUNT_PASSWORD_BY_CAPTCHA) {
                    verifyFundAccountCaptcha(psw, forgetPwdType);
                } else if (serviceType == REQUEST_CODE_UNBIND_TOKEN) {
                    unbindToken(psw);
                }
            }
        });
    }

    /**
     * Submits the fund account, the code and the current channel type. On success a dialog is
     * shown, and only its confirm action sets RESULT_OK and finishes. On failure the server
     * message is shown and the screen stays open with the grid unchanged.
     */
    private void verifyFundAccountCaptcha(String psw, int forgetPwdType) {
        new UserLoader().verifyFundAccountPhoneCaptcha(fundAccount, psw, forgetPwdType)
                .compose(new ActivityObserver<>(this))
                .compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        super.onNext(objectBaseResponse);
                        if (objectBaseResponse.isSuccess()){
                            DialogUtils.showTitledDialog(CaptchaActivity.this,getString(R.string.authentication_successful),
                                    getString(R.string.reset_fund_account_password_result_tip),()->{
                                        setResult(RESULT_OK);
                                        finish();
                                    });
                        }else {
                            DialogUtils.showMessageDialog(CaptchaActivity.this, objectBaseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 账号 + 验证码绑定
     */
    private void bindAccountWithCaptcha(String psw) {
        // Bind flow: the account from "key_account" is combined with this phone's code. Captcha
        // type 104 is the same behavior sendCaptcha used for type 6. User type is 1 for an
        // organisation and 0 otherwise, and the display preferences come from the current
        // UserInfo.
        String account = getIntent().getStringExtra("key_account");
        CaptchaLoginRequestBody requestBody = new CaptchaLoginRequestBody();
        requestBody.setAccount(account);
        requestBody.setAreaCode(areaCode);
        requestBody.setCaptcha(psw);
        requestBody.setCaptchaType(104);
        requestBody.setPhoneNumber(StringHelper.transform(phone));
        requestBody.setUserType(isOrg ? 1 : 0);
        UserInfo userInfo = SingleManager.getUserInfo();
        requestBody.setLanguageHk(userInfo.getLanguageHk());
        requestBody.setLineColorHk(userInfo.getLineColorHk());
        requestBody.setQuoteChartHk(userInfo.getChartType());
        new UserLoader().bindLoginCounter(requestBody).compose(new ActivityObserver<>(this))
                .compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onNext(BaseResponse<LoginResponse> loginResponseBaseResponse) {
                        loggingIn = false;
                        // Code 0 stores the area code and phone as login history, updates the
                        // biometric account record, marks the login mode as 2 and passes the
                        // response to AccountHelper.handleLoginResponse with no follow-up
                        // callback.
                        switch (loginResponseBaseResponse.getCode()) {
                            case 0:
                                SettingsStore.getSettings().putString("key_user_history_area_code", areaCode);
                                PrefsHolder.getInstance().putString("key_user_history_phone", phone);
                                BiometricLoginManager.INSTANCE
                                        .updateAccountInfo(requestBody.getUserType(),requestBody.getAreaCode(),phone,"");
                                loginResponseBaseResponse.getData().setLoginMode(2);
                                AccountHelper.handleLoginResponse(CaptchaActivity.this,
                                        true,
                                        false,
                                        loginResponseBaseResponse,
                                        null);
                                break;
                            // Each of the listed codes gets the same generic "network error, try
                            // again" toast. The server message is not shown for these.
                            case 108000:
                            case 108007:
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                                DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                                break;
                            case 300102:
                                DialogUtils.showDialogWithSubtitle(CaptchaActivity.this,
                                        loginResponseBaseResponse.getMsg(), null,
                                        getString(R.string.i_know));
                                break;
                            // Shows the server message and empties the grid so a fresh code can be
                            // typed. Clearing is needed because the listener only fires once the
                            // grid is full again.
                            case 300202:
                                DialogUtils.showSimpleToast(loginResponseBaseResponse.getMsg());
                                passwordView.clear();
                                break;
                            // Two-way choice: one action opens activation directly, the other asks
                            // for confirmation before a forced re-registration.
                            case 300706:
                                DialogUtils.showMessageWithCallbacks(CaptchaActivity.this,
                                        loginResponseBaseResponse.getMsg(),
                                        () -> openActivate(psw),
                                        () -> showRegisterAgainDialog(psw));
                                break;
                            case 300707:
                                openIdentifyActivateLogin(psw);
                                break;
                            default:
                                DialogUtils.showSimpleToast(loginResponseBaseResponse.getMsg());
                                break;
                        }
                    }

                    // Its "finish register" button re-submits through registerLoginWithCaptcha
                    // with force set, so even from the bind flow the forced path sends a
                    // registration request with captcha type 106.
                    private void showRegisterAgainDialog(String psw) {
                        DialogUtils.showDialogWithTexts(CaptchaActivity.this,
                                getString(R.string.warm_prompt),
                                getString(R.string.make_sure_register_again),
                                getString(R.string.finish_register), () -> registerForce(psw),
                                getString(R.string.to_activate), () -> openActivate(psw),
                                false);
                    }

                    private void registerForce(String psw) {
                        registerLoginWithCaptcha(psw, true);
                    }

                    private void openActivate(String captcha) {
                        openIdentifyActivateLogin(captcha);
                    }
                });
    }

    private static final int KEY_SERVICE_TYPE_RESET_FUND_ACCOUNT_PASSWORD_BY_CAPTCHA = 0x7;
    public static final int REQUEST_CODE_UNBIND_TOKEN = 0x8;
    private static final int REQUEST_CODE_BIND_ACCOUNT_VERIFY = 0x6;

    /**
     * Passes the phone and the entered code to the activation screen. The callback works on the
     * activity instance it is handed, cast to CaptchaActivity. RESULT_OK is passed up and the
     * screen finishes, 10086 only empties the grid for another try, and any other code leaves the
     * screen as it is.
     */
    private void openIdentifyActivateLogin(String captcha) {
        IdentifyActivateLoginActivity.start(this, areaCode, phone, captcha,
                (baseActivity, requestCode, resultCode, data) -> {
            CaptchaActivity activity = (CaptchaActivity) baseActivity;
            if (resultCode == RESULT_OK) {
                activity.setResult(resultCode);
                activity.finish();
            } else if (resultCode == 10086) {
                activity.passwordView.clear();
            }
        });
    }

    /**
     * Routed through onBackPressed so the -100 result is set for title-bar back as well.
     */
    private void onTitleBarBackClicked(View view) {
        onBackPressed();
    }

    private void finishSelf() {
        finish();
    }


    /**
     * Maps the service type to a send behavior: 0 to 101, 1 to 102, 2 to 105, 3 and 5 to 106, 4
     * and 6 to 104, and 8 to 302. Type 7 and any unlisted value request nothing here; for type 7
     * the resend label is rewired to customer service in updateSendInfo.
     */
    private void sendCaptcha() {
        if (serviceType == SERVICE_TYPE_VERIFY) {//验证手机号码
            AccountHelper.sendPhoneCaptcha(areaCode, phone, 101, countDownTimer, this, resendView,isOrg);
        } else if (serviceType == 1) {
            AccountHelper.sendPhoneCaptcha(areaCode, phone, 102, countDownTimer, this, resendView,isOrg);
        } else if (serviceType == SERVICE_TYPE_PHONE_LOGIN) {//手机号码登录
            AccountHelper.sendPhoneCaptcha(areaCode, phone, 105, countDownTimer, this, resendView,isOrg);
        } else if (serviceType == SERVICE_TYPE_REGISTER || serviceType == SERVICE_TYPE_FINGERDRINT_LOGIN) {
            AccountHelper.sendPhoneCaptcha(areaCode, phone, 106, countDownTimer, this, resendView,isOrg);
        } else if (serviceType == KEY_CAPTCHA_TYPE_LOGIN) {
            AccountHelper.sendPhoneCaptcha(areaCode, phone, 104, countDownTimer, this, resendView,isOrg);
        } else if (serviceType == REQUEST_CODE_BIND_ACCOUNT_VERIFY) {
            AccountHelper.sendPhoneCaptcha(areaCode, phone, 104, countDownTimer, this, resendView,isOrg);
        } else if (serviceType == REQUEST_CODE_UNBIND_TOKEN) {
            AccountHelper.sendPhoneCaptcha(areaCode, phone, 302, countDownTimer, this, resendView,isOrg);
        }
    }

    private void hidePasswordKeyboard() {
        passwordView.hideKeyboard();
    }


    /**
     * Checks the code against the given behavior. On success, type 0 continues to
     * RegisterPasswordActivity and every other type that reaches here (only 1 does) continues to
     * ResetPasswordPasswordActivity. The grid is emptied straight after the next screen starts, so
     * coming back shows an empty input.
     */
    private void verifyPhoneCaptcha(String psw, int behavior) {
        UserLoader userLoader = new UserLoader();
        userLoader.verifyCaptchaWithPhone(areaCode,
                psw,
                StringHelper.transform(phone),
                behavior, isOrg ? 1 : 0)
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<CaptchaResponse>>() {
                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> captchaResponseBaseResponse) {
                        if (captchaResponseBaseResponse.isSuccess()) {
                            Intent intent;
                            if (serviceType == SERVICE_TYPE_VERIFY) {
                                intent = new Intent(CaptchaActivity.this, RegisterPasswordActivity.class);
                                intent.putExtra("key_is_org", isOrg);
                            } else {
                                intent = new Intent(CaptchaActivity.this, ResetPasswordPasswordActivity.class);
                                intent.putExtra("key_is_org", isOrg);
                            }
                            // Adds the entered code under KEY_CAPTCHA, so the following screen
                            // receives both the registration details and the verified code.
                            Bundle registerInfoBundle = getIntent().getBundleExtra("key_register_info");
                            if (registerInfoBundle != null) {
                                registerInfoBundle.putString(CaptchaActivity.KEY_CAPTCHA, psw);
                                intent.putExtra("key_register_info", registerInfoBundle);
                            }
                            startActivityForResult(intent,
                                    (CaptchaActivity activity, int requestCode, int resultCode, Intent data) -> {
                                // RESULT_OK and -100 are passed up to this screen's caller and
                                // close it. 300305 triggers a new send through sendCaptcha
                                // instead, keeping this screen open.
                                if (resultCode == RESULT_OK || resultCode == -100) {
                                    activity.setResult(resultCode);
                                    activity.finish();
                                } else if (resultCode == 300305) {
                                    activity.sendCaptcha();
                                }
                            });
                            passwordView.clear();
                        } else {
                            DialogUtils.showSimpleToast(captchaResponseBaseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Phone-plus-code login, carrying the user's display preferences and user type. On success the
     * history preferences and biometric record are updated, and RESULT_OK is set before
     * AccountHelper.checkSettingsMatch runs, because the finish happens later inside that call's
     * callback.
     */
    private void loginWithPhoneCaptcha(String captcha) {
        CaptchaLoginRequestBody requestBody = new CaptchaLoginRequestBody();
        requestBody.setAreaCode(areaCode);
        requestBody.setPhoneNumber(StringHelper.transform(phone));
        requestBody.setCaptcha(captcha);
        UserInfo userInfo = SingleManager.getUserInfo();
        requestBody.setLanguageHk(userInfo.getLanguageHk());
        requestBody.setLineColorHk(userInfo.getLineColorHk());
        requestBody.setQuoteChartHk(userInfo.getChartType());
        requestBody.setUserType(isOrg ? 1 : 0);
        new UserLoader().phoneCaptchaLoginAggregation(requestBody)
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onNext(BaseResponse<LoginResponse> loginResponseBaseResponse) {
                        switch (loginResponseBaseResponse.getCode()) {
                            case 0:
                                DialogUtils.showSimpleToastRes(R.string.login_success);
                                SettingsStore.getSettings().putString("key_user_history_area_code", areaCode);
                                PrefsHolder.getInstance().putString("key_user_history_phone", phone);
                                setResult(RESULT_OK);
                                BiometricLoginManager.INSTANCE
                                        .updateAccountInfo(requestBody.getUserType(),requestBody.getAreaCode(),phone,"");
                                loginResponseBaseResponse.getData().setLoginMode(2);
                                AccountHelper.checkSettingsMatch(CaptchaActivity.this,
                                        loginResponseBaseResponse.getData(),
                                        loginResponse -> finishActivity(loginResponse));
                                break;
                            case 108000:
                            case 108007:
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                                DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                                break;
                            // Unlike the register flow, this code shows a dialog whose action sets
                            // result 301 and finishes, handing control back to the caller.
                            case 300202:
                                DialogUtils.showDialogWithSubtitle(CaptchaActivity.this,
                                        loginResponseBaseResponse.getMsg(),
                                        () -> {
                                            setResult(301);
                                            finish();
                                        },
                                        getString(R.string.retry_verify));
                                break;
                            default:
                                DialogUtils.showSimpleToast(loginResponseBaseResponse.getMsg());
                                break;
                        }
                    }
                    private void finishActivity(LoginResponse loginResponse) {
                        finish();
                    }
                });
    }



    /**
     * Organisation login sends only phone, area code and code. On success it records the biometric
     * account with user type 1, logs in through the user manager directly, sets RESULT_OK and
     * finishes; no login history is stored.
     */
    private void loginOrgWithCaptcha(String captcha) {
        CaptchaLoginRequestBody requestBody = new CaptchaLoginRequestBody();
        requestBody.setPhoneNumber(StringHelper.transform(phone));
        requestBody.setAreaCode(areaCode);
        requestBody.setCaptcha(captcha);
        new UserLoader().orgCaptchaLogin(requestBody).compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this, getString(R.string.logining)))
                .subscribe(new ResponseObserver<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onNext(BaseResponse<LoginResponse> loginResponseBaseResponse) {
                        super.onNext(loginResponseBaseResponse);
                        switch (loginResponseBaseResponse.getCode()) {
                            case 0:
                                BiometricLoginManager.INSTANCE
                                        .updateAccountInfo(1,areaCode,phone,"");
                                SingleManager.getUserManager().login(loginResponseBaseResponse.getData());
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 108000:
                            case 108007:
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                                DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                                break;
                            default:
                                DialogUtils.showSimpleToast(loginResponseBaseResponse.getMsg());
                                break;
                        }
                    }
                });
    }

    /**
     * Used both for the first register attempt and for the forced retry from the "register again"
     * dialogs. The loggingIn check makes a repeated trigger while a request is pending return
     * without sending.
     */
    private void registerLoginWithCaptcha(String captcha,boolean isForce) {
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        CaptchaLoginRequestBody requestBody = new CaptchaLoginRequestBody();
        UserInfo userInfo = SingleManager.getUserInfo();
        requestBody.setLanguageHk(userInfo.getLanguageHk());
        requestBody.setLineColorHk(userInfo.getLineColorHk());
        requestBody.setQuoteChartHk(userInfo.getChartType());
        requestBody.setAreaCode(areaCode);
        requestBody.setPhoneNumber(StringHelper.transform(phone));
        requestBody.setCaptcha(captcha);
        requestBody.setForceRegister(isForce);
        requestBody.setUserType(isOrg ? 1 : 0);
        // Matches behavior 106, which sendCaptcha uses for type 3.
        requestBody.setCaptchaType(106);
        // Both the bean and its map must be non-null. A key missing from the map passes null to
        // its setter.
        if (privacyCode!=null&&privacyCode.getValues()!=null) {
            Map<String, Integer> values = privacyCode.getValues();
            requestBody.setPhoneSet(values.get("phoneSet"));
            requestBody.setSmsSet(values.get("smsSet"));
            requestBody.setEmailSet(values.get("emailSet"));
            requestBody.setMailSet(values.get("mailSet"));
        }
        new UserLoader().captchaRegisterLoginAggregation(requestBody)
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this, getString(R.string.logining)))
                .subscribe(new ResponseObserver<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onNext(BaseResponse<LoginResponse> loginResponseBaseResponse) {
                        super.onNext(loginResponseBaseResponse);
                        loggingIn = false;
                        switch (loginResponseBaseResponse.getCode()) {
                            case 0:
                                SettingsStore.getSettings().putString("key_user_history_area_code", areaCode);
                                PrefsHolder.getInstance().putString("key_user_history_phone", phone);

                                BiometricLoginManager.INSTANCE.updateAccountInfo(isOrg?1:0, areaCode, phone, "");
                                loginResponseBaseResponse.getData().setLoginMode(2);
                                // Unlike the bind flow, this passes navigateToSetPassword as a
                                // follow-up, leading to login-password setup with the same code.
                                AccountHelper.handleLoginResponse(CaptchaActivity.this,
                                        true,
                                        true,
                                        loginResponseBaseResponse,
                                        () -> navigateToSetPassword(captcha, loginResponseBaseResponse));
                                break;
                            case 108000:
                            case 108007:
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                                DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                                break;
                            case 300102:
                                DialogUtils.showDialogWithSubtitle(CaptchaActivity.this,
                                        loginResponseBaseResponse.getMsg(), null,
                                        getString(R.string.i_know));
                                break;
                            case 300202:
                                DialogUtils.showSimpleToast(loginResponseBaseResponse.getMsg());
                                passwordView.clear();
                                break;
                            case 300706:
                                DialogUtils.showMessageWithCallbacks(CaptchaActivity.this,
                                        loginResponseBaseResponse.getMsg(),
                                        () -> openActivate(captcha),
                                        () -> showRegisterAgainDialog(captcha));
                                break;
                            case 300707:
                                openIdentifyActivateLogin(captcha);
                                break;
                            default:
                                DialogUtils.showSimpleToast(loginResponseBaseResponse.getMsg());
                                break;
                        }
                    }

                    private void showRegisterAgainDialog(String captcha) {
                        DialogUtils.showDialogWithTexts(CaptchaActivity.this,
                                getString(R.string.warm_prompt),
                                getString(R.string.make_sure_register_again),
                                getString(R.string.finish_register), () -> forceRegister(captcha),
                                getString(R.string.to_activate), () -> openActivate(captcha),
                                false);
                    }

                    private void forceRegister(String captcha) {
                        registerLoginWithCaptcha(captcha, true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loggingIn = false;
                    }

                    private void openActivate(String captcha) {
                        openIdentifyActivateLogin(captcha);
                    }

                    // The Unit return type lets this method act as the body of the Kotlin function
                    // passed to handleLoginResponse. It pulls the client list and client id from
                    // the login data for goToSetPassword.
                    private Unit navigateToSetPassword(String captcha,
                                                             BaseResponse<LoginResponse> loginResponseBaseResponse) {
                        goToSetPassword(captcha,loginResponseBaseResponse.getData().getUserClientInfolist(),
                                loginResponseBaseResponse.getData().getClientId());
                        return null;
                    }

                });
    }

    /**
     * Runs after password setup. On RESULT_OK there are three outcomes. A logged-in, opened
     * account on its first device has its user info cleared and goes back to login via a dialog.
     * More than one client goes to client selection. Anything else gets a success toast, RESULT_OK
     * and a finish. Any other result logs out, falls back to a guest login and then finishes.
     */
    private void goToSetPassword(String captcha,List<LoginResponse.Client> list, String clientId) {
        SetLoginPwdActivity.startForResult(this,false, captcha, isOrg, (activity, requestCode, resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                UserInfo userInfo = SingleManager.getUserInfo();
                if (userInfo.isLogin() && userInfo.isOpenedAccount() && userInfo.isFirstLoginDevice()) {
                    SingleManager.getUserInfo().clearUserInfo();

                    DialogUtils.showDialogWithTexts(CaptchaActivity.this, "",
                            ResUtils.getAppString(R.string.pwd_set_success_dialog_msg),
                            ResUtils.getAppString(R.string.confirm), this::goToLogin, "", null, false);

                } else if (list != null && list.size() > 1) {
                    // The screen finishes only if the selection callback reports true; see
                    // showLoginSuccessAndFinish.
                    AccountHelper.selectClientIfNeeded(CaptchaActivity.this,clientId,list, (dialogClickListener -> showLoginSuccessAndFinish(dialogClickListener)));


                } else {
                    DialogUtils.showSimpleToast(getString(R.string.login_success));
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                AccountHelper.logoutAndGuestLogin(CaptchaActivity.this, this::finishSelf,
                        false);
            }
        });

    }

    /**
     * Boolean.TRUE.equals treats both null and false as "not confirmed", so the screen stays open
     * in those cases.
     */
    private void showLoginSuccessAndFinish(Boolean dialogClickListener) {
        if (Boolean.TRUE.equals(dialogClickListener)) {
            DialogUtils.showSimpleToast(getString(R.string.login_success));
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity on the stack and removes the
     * screens above it, instead of stacking a second copy.
     */
    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    private void onResendClicked(View view) {
        sendCaptcha();
    }

    /**
     * Sets the field first, because verifyFundAccountCaptcha and showVerifyMethodPicker read it
     * later. Example: areaCode "852" and phone "12345678" with masking off display as "+852
     * 12345678". The reset-by-code type replaces the resend action with a customer-service prompt
     * and shows the "other method" link only when both 2FA features are enabled; every other type
     * keeps plain resend.
     */
    private void updateSendInfo(int forgetPwdType) {
        this.forgetPwdType = forgetPwdType;
        boolean verifyByEmail = forgetPwdType == 2;
        if (verifyByEmail) {
            phoneNumberView.setText(CommonUtils.maskEmail(email));
        } else {
            if(!encryptPhone) {
                phoneNumberView.setText(String.format("+%s %s", areaCode, phone));
            }else{
                phoneNumberView.setText(String.format("+%s %s", areaCode, CommonUtils.maskPhone(phone)));
            }
        }

        if (serviceType == KEY_SERVICE_TYPE_RESET_FUND_ACCOUNT_PASSWORD_BY_CAPTCHA) {
            TextView sendCodeTv = findViewById(R.id.captcha_send_to_tv);
            TextView tvSendTips = findViewById(R.id.tvSendTips);

            sendCodeTv.setText(verifyByEmail
                    ? R.string.email_captcha_send_to
                    : R.string.captcha_send_to);
            tvSendTips.setText(verifyByEmail
                    ? R.string.verification_email_code_limit
                    : R.string.verification_code_limit);
            // This label text is set for both channels, and the click action is the
            // customer-service dialog rather than a resend.
            resendView.setText(R.string.cant_get_email_code);
            resendView.setTextColor(ResUtils.getAppColor(R.color.colorPrimary));
            String message = verifyByEmail
                    ? getString(R.string.if_email_no_use)
                    : getString(R.string.if_phone_no_use);
            resendView.setOnClickListener(v -> showCustomerServiceDialog(message, v));

            boolean show = FeatureCheckKt.isAllFeaturesEnabled(
                    TradeFeature.SETTING_LOGIN2FA_SMS_VERIFICATION,
                    TradeFeature.SETTING_LOGIN2FA_MAIL_VERIFICATION
            );
            otherStyleView.setVisibility(show ? View.VISIBLE : View.GONE);
            otherStyleView.setOnClickListener(v -> showVerifyMethodPicker(v));
        } else {
            resendView.setOnClickListener(this::onResendClicked);
            otherStyleView.setVisibility(View.GONE);
        }
    }

    /**
     * "EMAIL" maps to type 2; any other string, such as "SMS", maps to 1.
     */
    private void switchSendChannel(String verifyMethod) throws Throwable {
        int verifyType = verifyMethod.equals("EMAIL") ?
                2
                : 1;
        queryFundAccountAndSend(verifyType);
    }

    private void showVerifyMethodPicker(View view) {
        List<String> verifyTypes = new ArrayList<>();
        // 只提供当前方式之外的另一种验证方式
        verifyTypes.add(forgetPwdType == 1
                ? "EMAIL"
                : "SMS");

        // Picking the single offered option calls switchSendChannel, which looks up the
        // destination for that channel.
        LoginDialogHelper.showVerifyTypesDialog(this,
                verifyTypes,
                verifyMethod -> switchSendChannel(verifyMethod));
    }

    private static final String KEY_CAPTCHA = "key_captcha";

    /**
     * Looks up the email or phone tied to fundAccount for the chosen channel. The parameter
     * shadows the field. The field, the stored address and the displayed text change only on
     * success through updateSendInfo, so a failed lookup keeps the previous channel for
     * verification.
     */
    private void queryFundAccountAndSend(int forgetPwdType) {
        if (userLoader == null) {
            userLoader = new UserLoader();
        }
        if (forgetPwdType == 2) {
            userLoader.queryFundAccountEmail(fundAccount)
                    .compose(new ActivityObserver<>(this))
                    .compose(bindToLifecycle())
                    .subscribe(new ResponseObserver<BaseResponse<QueryFundAccountForgetPwdRes>>() {
                        @Override
                        public void onNext(BaseResponse<QueryFundAccountForgetPwdRes> response) {
                            if (response.isSuccess()) {
                                email = response.getData().getEmail();
                                updateSendInfo(forgetPwdType);
                                DialogUtils.showErrorToastRes(R.string.sent_successfully);
                            } else {
                                DialogUtils.showErrorToast(response.getMsg());
                            }
                        }
                    });
        } else {
            userLoader.queryFundAccountPhone(fundAccount)
                    .compose(new ActivityObserver<>(this))
                    .compose(bindToLifecycle())
                    .subscribe(new ResponseObserver<BaseResponse<QueryFundAccountForgetPwdRes>>() {
                        @Override
                        public void onNext(BaseResponse<QueryFundAccountForgetPwdRes> response) {
                            if (response.isSuccess()) {
                                areaCode = response.getData().getAreaCode();
                                // Both area code and phone are replaced, so the display and any
                                // later submit use the number from the server.
                                phone = response.getData().getPhoneNumber();
                                updateSendInfo(forgetPwdType);
                                DialogUtils.showErrorToastRes(R.string.sent_successfully);
                            } else {
                                DialogUtils.showErrorToast(response.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * A cancelable prompt with the given message. The customer-service button opens
     * AccountHelper's contact dialog, and cancel only closes the prompt.
     */
    private void showCustomerServiceDialog(String message, View view) {
        DialogUtils.showDialogWithCancel(this, message,
                getString(R.string.customer_service),
                this::showCustomerService,
                getString(R.string.cancel),
                null);
    }

    private void showCustomerService() {
        AccountHelper.showContactDialog(CaptchaActivity.this);
    }

    /**
     * The result must be set before super.onBackPressed finishes the activity; -100 is the back
     * code that verifyPhoneCaptcha also passes up.
     */
    @Override
    public void onBackPressed() {
        setResult(-100);
        super.onBackPressed();

    }

    /**
     * Unbinds with the fixed argument 2 and the entered code. Success sets RESULT_OK and finishes;
     * failure shows the server message and keeps the screen open.
     */
    private void unbindToken(String psw) {
        new UserLoader().unbindTokenApp(2,psw).compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        super.onNext(objectBaseResponse);
                        if (objectBaseResponse.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            DialogUtils.showSimpleToast(objectBaseResponse.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // passwordView is null until initViews has run, so the check stops a detach before that
        // point from failing. Hiding is posted 200 ms later, on the view's own queue.
        if(passwordView!=null){
            passwordView.postDelayed(this::hidePasswordKeyboard, 200);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes again on every onStart and is disposed at STOP, so codes are picked up only
        // while the screen is visible. Callbacks run on the main thread because they touch views.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse.class)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(CaptchaResponse captchaResponse) {
                        // Setting this flag stops onWindowFocusChanged from raising the keyboard
                        // later. Nothing shown here resets it.
                        captchaReceived = true;
                        passwordView.postDelayed(() -> {
                            passwordView.setPassword(captchaResponse.getCaptcha());
                        }, 100);
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns and no code has arrived over the bus, the keyboard is raised 200 ms
        // later so the user can type the code by hand.
        if (hasFocus && !captchaReceived) {
            //如果短信没有收到,自动拉起输入法
            passwordView.postDelayed(this::focusPasswordInput, 200);
        }
    }

    private void focusPasswordInput() {
        passwordView.showKeyboard();
    }
}
