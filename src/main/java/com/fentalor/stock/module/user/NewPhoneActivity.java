/*
 * Lets a signed-in user replace their phone number by typing a new number and an SMS captcha, with
 * the confirm button enabled only while both fields are non-empty. Confirming sends a replace
 * request, and flatMap turns a successful reply into a user-info fetch whose result is saved
 * before the screen closes with RESULT_OK. Failure codes show dialogs or toasts instead. Captchas
 * posted on the app's Rx bus as CaptchaResponse are written straight into the captcha field, and
 * the resend link drives a 60-second countdown that is cancelled in onDestroy.
 */
package com.fentalor.stock.module.user;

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
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.ReplacePhoneRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.trello.rxlifecycle4.android.ActivityEvent;

/**
 * 功能：修改手机号码
 */
public class NewPhoneActivity extends BaseActivity {

    private PhoneInputView phoneInput;
    private AuthInputView captchaInput;
    private Button confirmButton;
    private TextView resendSmsView;
    private UserLoader userLoader = new UserLoader();
    /**
     * Set in handleReplaceResponse after a successful replace, before the user-info request is
     * returned; onNext reads it before closing the screen.
     */
    private boolean phoneReplaced;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone);
        initViews();
        // The bus subscription is tied to this activity's lifecycle and delivered on the main
        // thread because onNext touches views; each captcha replaces the field text and moves the
        // cursor to its end.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(CaptchaResponse s) {
                        captchaInput.getEditText().setText(s.getCaptcha());
                        captchaInput.getEditText().setSelection(captchaInput.getEditText().length());
                    }
                });
    }

    private void initViews() {
        phoneInput = findViewById(R.id.phone_number_et);
        captchaInput = findViewById(R.id.captcha_et);
        confirmButton = findViewById(R.id.confirm_btn);
        resendSmsView = findViewById(R.id.resend_sms_tv);
        // Prefills the area code stored by AccountHelper; a null or empty value keeps the view's
        // default.
        String historyAreaCode = AccountHelper.getHistoryAreaCode();
        if (!TextUtils.isEmpty(historyAreaCode)) {
            phoneInput.setAreaCode(historyAreaCode);
        }
        confirmButton.setOnClickListener(this::onConfirmClick);
        phoneInput.setAfterTextChangeListener(this::onPhoneTextChanged);
        captchaInput.setAfterTextChangeListener(this::onCaptchaTextChanged);
        resendSmsView.setOnClickListener(this::onResendClick);
        findViewById(R.id.service_layout).setOnClickListener(this::onServiceClick);
    }

    private void onCaptchaTextChanged(Editable editable) {
        updateConfirmButton();
    }

    private void onPhoneTextChanged(Editable editable) {
        updateConfirmButton();
    }

    /**
     * Shared by both text listeners so a change in either field re-evaluates the rule, e.g. phone
     * filled and captcha empty leaves the button disabled.
     */
    private void updateConfirmButton() {
        boolean available = !TextUtils.isEmpty(phoneInput.getInputString())
                && !TextUtils.isEmpty(captchaInput.getInputString());
        confirmButton.setEnabled(available);
    }

    private void onConfirmClick(View view) {
        submitReplacePhone();
    }

    /**
     * Builds the request from current field values; only the phone number goes through
     * StringHelper.transform, while area code and captcha are sent as typed.
     */
    private void submitReplacePhone() {
        ReplacePhoneRequestBody requestBody = new ReplacePhoneRequestBody();
        requestBody.setAreaCode(phoneInput.getAreaCode());
        requestBody.setCaptcha(captchaInput.getInputString());
        requestBody.setPhoneNumber(StringHelper.transform(phoneInput.getInputString()));
        // Binding until DESTROY drops the chain if the activity is destroyed mid-request; flatMap
        // swaps the replace reply for either the user-info request or an empty stream, so onNext
        // only sees the user-info response.
        userLoader.replacePhone(requestBody).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ActivityObserver<>(this))
                .flatMap(this::handleReplaceResponse)
                .subscribe(new ResponseObserver<BaseResponse<UserInfoResponse>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> userInfoResponseBaseResponse) {
                        // User info is saved only when the follow-up fetch succeeds, but the
                        // screen still closes with RESULT_OK because the replace itself has
                        // already succeeded.
                        if (userInfoResponseBaseResponse.isSuccess()) {
                            SingleManager.getUserInfo().saveUserInfo(userInfoResponseBaseResponse.getData());
                        }
                        if (phoneReplaced) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    /**
     * Runs inside flatMap: on success it toasts, caches the raw typed number as the user's phone
     * and returns the user-info request; every other code shows some UI and returns an empty
     * stream, so nothing reaches the subscriber.
     */
    private ObservableSource handleReplaceResponse(BaseResponse baseResponse) throws Throwable {
        if (baseResponse.isSuccess()) {
            DialogUtils.showSimpleToast(getString(R.string.replace_success));
            SingleManager.getUserInfo().setPhoneNumber(phoneInput.getInputString());
            phoneReplaced = true;
            return userLoader.getUserInfoAggregation();
        } else if (baseResponse.getCode() == 300202) {
            DialogUtils.showDialogWithSubtitle(this, baseResponse.getMsg(), this::finishWithResult, getString(R.string.retry_verify));
        } else if (baseResponse.getCode() == 300700) {
            DialogUtils.showDialogWithCancel(this, getString(R.string.phone_number_has_register_tip), getString(R.string.customer_service),
                    this::onCustomerServiceClick, getString(R.string.cancel), null);
        } else {
            DialogUtils.showSimpleToast(baseResponse.getMsg());
        }
        return Observable.empty();
    }

    /**
     * Result 301 lets the caller tell this exit apart from RESULT_OK.
     */
    private void finishWithResult() {
        setResult(301);
        finish();
    }

    private void onCustomerServiceClick() {
        AccountHelper.showContactDialog(this);
    }

    private void onServiceClick(View view) {
        AccountHelper.showContactDialog(this);
    }

    private void onResendClick(View view) {
        requestCaptcha();
    }

    /**
     * Counts down 60 s in 1 s ticks; each tick disables the resend link and shows whole seconds
     * left, e.g. 42500 ms shows 42, and onFinish re-enables it. The timer is handed to
     * AccountHelper.sendPhoneCaptcha rather than started here.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resendSmsView.setEnabled(false);
            resendSmsView.setTextColor(
                    NewPhoneActivity.this.getResources().getColor(R.color.colorTipHint));
            resendSmsView.setText(
                    String.format(
                            NewPhoneActivity.this.getString(R.string.reget_captcha_s),
                            millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            resendSmsView.setEnabled(true);
            resendSmsView.setTextColor(
                    NewPhoneActivity.this.getResources().getColor(R.color.textColorPrimary));
            resendSmsView.setText(
                    NewPhoneActivity.this.getString(R.string.reget_captcha));
        }
    };

    /**
     * An empty phone field stops here with a toast; otherwise the area code, number, the fixed
     * value 103, the timer, the resend view and the user's isOrg flag are passed on to send the
     * SMS.
     */
    private void requestCaptcha() {
        String account = phoneInput.getInputString();
        if (TextUtils.isEmpty(account)) {
            DialogUtils.showSimpleToast(getString(R.string.phone_empty));
            return;
        }

        String areaCode = phoneInput.getAreaCode();
        AccountHelper.sendPhoneCaptcha(areaCode, account, 103, countDownTimer, this,
                resendSmsView, SingleManager.getUserInfo().isOrg());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the resend view after the activity is gone.
        countDownTimer.cancel();
    }
}
