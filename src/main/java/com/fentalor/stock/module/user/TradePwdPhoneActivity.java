/*
 * Second step of the trade-password reset, which checks an SMS captcha before the new password is
 * entered. On create it fills the phone label, subscribes to captcha events that auto-fill the
 * input, and asks AccountHelper to send a code along with the countdown timer that controls the
 * resend link. Submitting verifies the captcha. On success ResetTradePwdActivity is opened for
 * result with the captcha as an extra, and its OK or 301 result is passed back to the caller
 * before this screen closes.
 */
package com.fentalor.stock.module.user;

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
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import observer.ResponseObserver;

import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


public class TradePwdPhoneActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView phoneNumberTv;
    private TextView resendTv;
    private AuthInputView captchaInput;
    private Button nextButton;

    private UserLoader userLoader = new UserLoader();

    /**
     * A 60-second countdown with one-second ticks. The seconds shown are truncated, so 59,400 ms
     * left shows 59. AccountHelper receives the timer and starts it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the resend link disabled and greyed while it shows the seconds left.
            resendTv.setEnabled(false);
            resendTv.setTextColor(getResources().getColor(R.color.colorTipHint));
            resendTv.setText(String.format(getString(R.string.reget_captcha_s), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the count ends, the link is enabled again with the primary text colour.
            resendTv.setEnabled(true);
            resendTv.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendTv.setText(getString(R.string.reget_captcha));

        }
    };

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        phoneNumberTv = findViewById(R.id.phone_number_tv);
        // The label is built from getEncryptPhoneNumber, while a resend sends getPhoneNumber.
        phoneNumberTv.setText(String.format("+%s %s",
                SingleManager.getUserInfo().getAreaCode(),
                SingleManager.getUserInfo().getEncryptPhoneNumber()));

        resendTv = findViewById(R.id.resend_sms_tv);
        captchaInput = findViewById(R.id.captcha_et);
        nextButton = findViewById(R.id.next_btn);

        titleBar.getLeftView().setOnClickListener(this::showGiveUpDialog);

        findViewById(R.id.phone_no_use).setOnClickListener(this::onPhoneNoUseClick);
        findViewById(R.id.service_layout).setOnClickListener(this::onServiceClick);

        RxView.clicks(resendTv)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit result) {
                        resendTv.setEnabled(false);
                        String areaCode = SingleManager.getUserInfo().getAreaCode();
                        String phoneNumber = SingleManager.getUserInfo().getPhoneNumber();
                        // The same 201 value is used here, in sendCaptchaWithToken and in
                        // verifyCaptcha. It is passed together with the countdown timer, the
                        // resend link and the user's isOrg flag.
                        AccountHelper.sendPhoneCaptcha(areaCode, phoneNumber, 201,
                                countDownTimer,
                                TradePwdPhoneActivity.this,
                                resendTv,
                                SingleManager.getUserInfo().isOrg());
                    }
                });

        nextButton.setOnClickListener(this::onNextClick);

        captchaInput.setAfterTextChangeListener(this::onCaptchaChanged);
    }

    @Override
    public void onBackPressed() {
        // Hardware back always asks first, and yes runs the default back handling; the title-bar
        // back below finishes directly on yes.
        DialogUtils.showDialogWithCancel(this,
                getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes),
                this::defaultBackPress,
                getString(R.string.no),
                null);
    }

    private void defaultBackPress() {
        super.onBackPressed();
    }

    private void showGiveUpDialog(View view) {
        DialogUtils.showDialogWithCancel(this,
                getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes),
                this::finish,
                getString(R.string.no),
                null
        );
    }

    private void onCaptchaChanged(Editable editable) {
        // Next is enabled only while the captcha field has text; the auto-fill in onCreate also
        // triggers this check.
        nextButton.setEnabled(!TextUtils.isEmpty(editable));
    }

    private void onNextClick(View view) {
        verifyCaptcha();
    }

    private void verifyCaptcha() {

        // The captcha is read before the request, so the success handler forwards exactly the
        // value that was verified.
        String captcha = captchaInput.getInputString();

        userLoader.verifyCaptcha(captcha, 201)
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<CaptchaResponse>>() {
                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> response) {
                        super.onNext(response);

                        if (response.isSuccess()) {
                            Intent intent = new Intent(TradePwdPhoneActivity.this, ResetTradePwdActivity.class);
                            // The verified captcha goes to the reset screen under
                            // key_phone_captcha.
                            intent.putExtra("key_phone_captcha", captcha);

                            startActivityForResult(intent, TradePwdPhoneActivity::onResetResult);
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                        }
                    }
                });

    }

    /**
     * Both RESULT_OK and 301 are passed up and close this screen, so TradePwdIdentifyActivity then
     * either finishes or clears its number. Any other code keeps the user here to try again.
     */
    private static void onResetResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == BaseActivity.RESULT_OK || resultCode == 301) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    private void onPhoneNoUseClick(View view) {
        // Offers customer service to users whose phone cannot be used; the cancel button gets a
        // null action.
        DialogUtils.showDialogWithCancel(this,
                getString(R.string.if_phone_no_use),
                getString(R.string.customer_service),
                this::openCustomerService,
                getString(R.string.cancel),
                null
        );
    }

    private void openCustomerService() {
        AccountHelper.showContactDialog(this);

    }

    private void onServiceClick(View view) {
        AccountHelper.showContactDialog(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trade_pwd_phone);


        initViews();

        // Captcha events from the bus are observed on the main thread; each one fills the input
        // and moves the cursor to its end.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(CaptchaResponse response) {
                        captchaInput.getEditText().setText(response.getCaptcha());
                        captchaInput.getEditText().setSelection(captchaInput.getEditText().length());
                    }
                });

        // A code is requested as soon as the screen opens. This runs after initViews, so resendTv
        // is already set.
        AccountHelper.sendCaptchaWithToken(201,
                countDownTimer,
                TradePwdPhoneActivity.this,
                resendTv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops further ticks from touching the views after the activity is destroyed.
        countDownTimer.cancel();
    }
}
