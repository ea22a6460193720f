/*
 * Collects a phone number to bind during login, checks it with the server, then opens
 * CaptchaActivity. The account and org flag come from the launching intent and are forwarded to
 * the captcha screen with the area code and the phone number. The next button is enabled only
 * while the input is non-empty. An OK or 103 result from the captcha screen is passed on to this
 * screen's caller, and this screen then finishes.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.ValidatePhoneResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

public class LoginBindPhoneActivity  extends BaseActivity {

    private PhoneInputView phoneInput;
    private Button nextButton;
    private boolean isOrg;
    private String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the layout is set. getStringExtra gives null for account
        // when the extra is absent, and that null is forwarded as is.
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        account = getIntent().getStringExtra("key_account");
        setContentView(R.layout.activity_login_bind_phone);
        initViews();
    }
    private void initViews() {
        phoneInput = findViewById(R.id.phone_et);
        nextButton = findViewById(R.id.next_btn);

        // A previously used area code pre-fills the input. A null or empty value leaves the view's
        // own default.
        String areaCode = AccountHelper.getHistoryAreaCode();
        if (!TextUtils.isEmpty(areaCode)) {
            phoneInput.setAreaCode(areaCode);
        }

        phoneInput.setAfterTextChangeListener(this::onPhoneTextChanged);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onPhoneTextChanged(Editable editable) {
        nextButton.setEnabled(!TextUtils.isEmpty(editable));
    }

    private void onNextClick(View view) {
        requestValidatePhone();
    }

    private void requestValidatePhone() {
        String phoneNumber = phoneInput.getInputString();

        UserLoader userLoader = new UserLoader();
        // The input passes through StringHelper.transform before validation. The captcha intent
        // below is given the untransformed getInputString value.
        userLoader.validatePhone(phoneInput.getAreaCode(), StringHelper.transform(phoneNumber), isOrg)
                .compose(this.bindToLifecycle())
                .compose(new ActivityObserver<BaseResponse<ValidatePhoneResponse>>(this))
                .subscribe(new ResponseObserver<BaseResponse<ValidatePhoneResponse>>() {
                    @Override
                    public void onNext(BaseResponse<ValidatePhoneResponse> baseResponse) {
                        super.onNext(baseResponse);
                        // Code 300309 ends the flow with the server's message as a toast. Any
                        // other code that reaches this onNext continues to the captcha step.
                        if (baseResponse.getCode() == 300309) {
                            DialogUtils.showSimpleToast(baseResponse.getMsg());
                            return;
                        }

                        startActivityForResult(new Intent(LoginBindPhoneActivity.this, CaptchaActivity.class)
                                        .putExtra("key_service_type", 6)
                                        .putExtra("key_area_code", phoneInput.getAreaCode())
                                        .putExtra("key_phone", phoneInput.getInputString())
                                        .putExtra("key_account", account)
                                        .putExtra("key_is_org", isOrg),
                                (activity, requestCode, resultCode, data) -> {
                                    // RESULT_OK finishes this screen with OK. A result of 103
                                    // finishes it and forwards the captcha screen's data. Any
                                    // other result leaves this screen open.
                                    if (resultCode == Activity.RESULT_OK) {
                                        activity.setResult(resultCode);
                                        activity.finish();
                                    } else if (resultCode == 103) {
                                        activity.setResult(resultCode, data);
                                        activity.finish();
                                    }
                                }

                        );
                    }
                });
    }
}
