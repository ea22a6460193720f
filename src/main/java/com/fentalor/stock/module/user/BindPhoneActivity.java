/*
 * First step of binding a phone number: the user enters a number, the server checks whether it is
 * already registered, and an unregistered number moves on to BindPhonePwdActivity. "key_is_org"
 * from the starting intent is passed to both the check and the next screen. When the next screen
 * returns RESULT_OK for request 100, this screen returns RESULT_OK too and closes.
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

import com.trello.rxlifecycle4.android.ActivityEvent;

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

public class BindPhoneActivity extends BaseActivity {
    private PhoneInputView phoneInput;
    private Button nextButton;
    private boolean isOrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        initViews();
    }

    private void initViews() {

        phoneInput = findViewById(R.id.phone_et);
        nextButton = findViewById(R.id.next_btn);
        String areaCode = AccountHelper.getHistoryAreaCode();
        // A previously used area code, when one is stored, preselects the area code in the input.
        if (!TextUtils.isEmpty(areaCode)) {
            phoneInput.setAreaCode(areaCode);
        }
        phoneInput.setAfterTextChangeListener(this::onPhoneTextChanged);

        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onPhoneTextChanged(Editable editable) {
        // The next button stays disabled while the input is empty, so validatePhone is never
        // reached from an empty field.
        nextButton.setEnabled(!TextUtils.isEmpty(editable));
    }

    private void onNextClick(View view) {
        validatePhone();
    }

    private void validatePhone() {
        // The raw input is kept in a field because the response callback needs it; only the copy
        // sent to the server passes through StringHelper.transform.
        phoneNumber = phoneInput.getInputString();

        new UserLoader().validatePhone(phoneInput.getAreaCode(), StringHelper.transform(phoneNumber), isOrg)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .compose(new ActivityObserver<>(this))
                .subscribeWith(new ResponseObserver<BaseResponse<ValidatePhoneResponse>>() {
                    @Override
                    public void onNext(BaseResponse<ValidatePhoneResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // A registered number cannot be bound here; the dialog offers customer
                            // service instead.
                            if (response.getData().isRegistered()) {
                                DialogUtils.showDialogWithCancel(BindPhoneActivity.this, getString(R.string.phone_number_has_register_tip), getString(R.string.customer_service),
                                        this::onCustomerServiceClick, getString(R.string.cancel), null);
                            } else {
                                // The untransformed number from the field is passed on, with
                                // request code 100, which onActivityResult matches.
                                BindPhonePwdActivity.startForResult(BindPhoneActivity.this, phoneInput.getAreaCode(), phoneNumber, 100, isOrg);
                            }
                        } else {
                            // On a failed response the server message is shown and the screen
                            // stays as is.
                            DialogUtils.showSimpleToast(response.getMsg());
                        }
                    }

                    private void onCustomerServiceClick() {
                        AccountHelper.showContactDialog(BindPhoneActivity.this);
                    }
                });
    }

    /**
     * Holds the number from the last validation, used when the password screen is started.
     */
    private String phoneNumber;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK for request 100 leaves this screen open for another try.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
