/*
 * Collects a phone number for registration, asks the backend whether it is already registered, and
 * routes the user based on the answer. A throttled tap on the next button calls validatePhone,
 * which sends the number, the area code and the organisation flag from the launching intent. If
 * the number is registered, a dialog appears whose confirm action returns the number and area code
 * to the caller with result code 401 and closes. If it is not registered, CaptchaActivity opens
 * with a bundle of registration extras, and this screen closes only when that activity returns
 * RESULT_OK.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.ValidatePhoneResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import app.util.ObjectUtil;

import observer.ResponseObserver;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.concurrent.TimeUnit;

public class RegisterPhoneActivity extends BaseActivity {

    private PhoneInputView phoneInput;
    private String phoneNumber;
    /**
     * Read once in onCreate from key_is_org, false when the extra is absent; it is sent in the
     * validation request and forwarded to the captcha screen.
     */
    private boolean isOrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        setContentView(R.layout.activity_register_phone);
        initViews();
    }

    private void initViews() {
        final Button nextBtn = (Button) findViewById(R.id.next_btn);
        // throttleFirst lets only the first tap in each 500 ms window through, so a quick double
        // tap sends one validation request instead of two.
        RxView.clicks(nextBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new ResponseObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                validatePhone();
            }
        });
        phoneInput = (PhoneInputView) findViewById(R.id.phone_number_et);
        // listen to the input field
        phoneInput.setAfterTextChangeListener(editable -> updateNextButton(nextBtn, editable));
        // restore phone number area
        String areaCode = getIntent().getStringExtra("key_area_code");
        if (!TextUtils.isEmpty(areaCode)) {
            phoneInput.setAreaCode(areaCode);
        }
        phoneInput.getEditText().setText(getIntent().getStringExtra("key_phone"));
        // Places the cursor after the restored number so typing continues at its end; a missing
        // key_phone extra leaves the field empty.
        phoneInput.getEditText().setSelection(phoneInput.getInputString().length());
    }

    private static void updateNextButton(Button nextBtn, Editable editable) {
        // Enabled whenever the field holds any text; no format or length check is made here, only
        // the backend check in validatePhone.
        nextBtn.setEnabled(!ObjectUtil.isEmptyText(editable));
    }

    private void validatePhone() {
        // The number is kept in a field when the request starts, and that kept value is what goes
        // to CaptchaActivity. The area code, by contrast, is read from the view again when the
        // response arrives.
        phoneNumber = phoneInput.getInputString();
        UserLoader loader = new UserLoader();
        // bindToLifecycle ties the request to this activity's lifecycle. The number sent here
        // passes through StringHelper.transform, while the copy forwarded to the captcha screen
        // does not.
        loader.validatePhone(phoneInput.getAreaCode(), StringHelper.transform(phoneNumber),
                isOrg).compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<ValidatePhoneResponse>>() {
                    @Override
                    public void onNext(BaseResponse<ValidatePhoneResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // already registered: offer to log in, otherwise go on to the captcha
                            if (response.getData().isRegistered()) {
                                DialogUtils.showDialogWithTexts(RegisterPhoneActivity.this, "",
                                        getString(R.string.phone_number_has_register),
                                        getString(R.string.go_to_login)
                                        , this::returnRegisterResult,
                                        getString(R.string.cancel), null, false);
                            } else {
                                Intent intent = new Intent(RegisterPhoneActivity.this, CaptchaActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("key_area_code", phoneInput.getAreaCode());
                                bundle.putString("key_phone", phoneNumber);
                                // The third-party bind id and the sign-in source are copied
                                // unchanged from this activity's own intent; -1 stands for a
                                // missing sign-in source.
                                bundle.putString("key_thirty_bind_id", getIntent().getStringExtra("key_thirty_bind_id"));
                                bundle.putInt("key_sign_in_source", getIntent().getIntExtra("key_sign_in_source", -1));
                                intent.putExtra("key_register_info", bundle);
                                intent.putExtra("key_is_org", isOrg);
                                startActivityForResult(intent, (self, requestCode, resultCode, data) ->
                                        onActivityResultFinish(self, requestCode, resultCode, data));
                            }
                        } else {
                            // A failed response only shows the server message and leaves the
                            // screen open for another try.
                            DialogUtils.showSimpleToast(response.getMsg());
                        }
                    }

                    // Hands the current number and area code back to the caller under result code
                    // 401, then closes.
                    private void returnRegisterResult() {
                        Intent intent = new Intent();
                        intent.putExtra("key_phone", phoneInput.getInputString());
                        intent.putExtra("key_area_code", phoneInput.getAreaCode());
                        setResult(401, intent);
                        finish();
                    }

                    private static void onActivityResultFinish(BaseActivity self, int requestCode, int resultCode, Intent data) {
                        // Any other result, such as the user backing out of the captcha screen,
                        // leaves this screen open so the number can be edited.
                        if (resultCode == RESULT_OK) {
                            self.setResult(resultCode);
                            self.finish();
                        }
                    }
                });
    }

}
