/*
 * Runs the first step of the forgot-password flow: it takes a phone number, decides whether it
 * belongs to a normal or an organisation account, and opens CaptchaActivity. When the user is
 * logged in, the number and area code are locked and the account type comes from the stored user
 * info. Otherwise a tap on next sends the number to PhoneCheckPresenter. The presenter's listener
 * either handles the response itself with a toast or dialog, or reports a normal or organisation
 * user. A masked number from the intent (one containing '*') is shown as plain text, and when the
 * number is read, the stored user number replaces it. Every captcha route closes this screen only
 * on RESULT_OK.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.login.PhoneCheckPresenter;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.PhoneInputView;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.response.CheckPhoneResp;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ResetPasswordPhoneActivity extends BaseActivity {


    private PhoneInputView phoneInput;
    private String phoneNumber;
    private PhoneCheckPresenter checkPhonePresenter;
    /**
     * True while the field still shows the masked number passed in; the first change to the text
     * clears it.
     */
    private boolean isPhoneMasked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_phone);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.forget_password));
        // May be null or masked with '*'; initViews handles both cases.
        phoneNumber = getIntent().getStringExtra("key_phone");
        initViews();
    }

    private void initViews() {
        // init presenter
        initPresenter();

        phoneInput = (PhoneInputView) findViewById(R.id.phone_number_et);
        Button nextBtn = (Button) findViewById(R.id.next_btn);
        // restore phone number area
        String areaCode = getIntent().getStringExtra("key_area_code");
        if (!TextUtils.isEmpty(areaCode)) {
            phoneInput.setAreaCode(areaCode);
        }
        phoneInput.setAfterTextChangeListener(editable -> updateNextButtonEnabled(nextBtn, editable));
        // restored phone number is masked: show it as text until the user starts typing
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("*")) {
            isPhoneMasked = true;
            // Switches the field to plain text input while the masked number is shown; the watcher
            // below switches it back to phone input.
            phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        }
        phoneInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // Resets only once: the flag is cleared before setText(null), so the text change
                // that call causes does not run this branch again. Example: with "138****5678"
                // shown, the next change empties the field and restores phone input.
                if (isPhoneMasked) {
                    isPhoneMasked = false;
                    phoneInput.getEditText().setText(null);
                    phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                }
            }
        });
        phoneInput.getEditText().setText(phoneNumber);
        phoneInput.getEditText().setSelection(phoneInput.getInputString().length());

        // logged in: the phone number can't be changed
        if (SingleManager.getUserInfo().isLogin()) {
            // Disables the area-code picker and the field and hides the clear button, so the
            // restored number is the one that gets used.
            phoneInput.getAreaCodeContainer().setEnabled(false);
            phoneInput.getEditText().setEnabled(false);
            phoneInput.getClearView().setVisibility(View.GONE);
        }

        // throttleFirst passes at most one tap per 500 ms, so a double tap starts one check or one
        // captcha screen.
        RxView.clicks(nextBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                // logged in: take the user type from user info, otherwise check the phone on the backend
                if (SingleManager.getUserInfo().isLogin()) {
                    boolean isOrg = SingleManager.getUserInfo().isOrg();
                    goToCaptcha(isOrg);
                } else {
                    // The result comes back later through the listener set in initPresenter.
                    checkPhonePresenter.checkPhone(getAreaCode(), getPhoneNumber());
                }
            }
        });

        findViewById(R.id.phone_no_use).setOnClickListener(this::onPhoneNoUseClick);
    }

    /**
     * init check phone presenter.
     */
    private void initPresenter() {
        checkPhonePresenter = new PhoneCheckPresenter(this);
        checkPhonePresenter.setListener(new PhoneCheckPresenter.PhoneCheckListener() {
            @Override
            public boolean interceptResponse(@NonNull BaseResponse<CheckPhoneResp> response) {
                List<CheckPhoneResp.CheckPhoneBean> phoneList;
                // A response without data is treated like an empty list.
                if (response.getData() != null) {
                    phoneList = response.getData().getList();
                } else {
                    phoneList = null;
                }
                // Only the first list entry is inspected: the number counts as unused when there
                // is no entry or that entry is not registered.
                boolean isPhoneUnused = phoneList == null || phoneList.isEmpty() || !phoneList.get(0).isRegistered();
                // 300708: the account still has to be activated
                if (response.getCode() == 300708) {
                    // Logged-in users only get a toast. The activation dialog is offered only to
                    // guests whose number counts as unused; anyone else sees the server message.
                    if (SingleManager.getUserInfo().isLogin()) {
                        DialogUtils.showSimpleToast(getString(R.string.captcha_login_to_activate));
                    } else if (isPhoneUnused) {
                        // let's activate
                        DialogUtils.showDialogWithTexts(ResetPasswordPhoneActivity.this, getString(R.string.warm_prompt),
                                getString(R.string.captcha_login_to_activate),
                                getString(R.string.to_activate)
                                , () -> this.onActivateClick(phoneList),
                                getString(R.string.cancel), null, false);
                    } else {
                        DialogUtils.showSimpleToast(response.getMsg());
                    }
                    // Returns true whenever a toast or dialog was shown here, and false for
                    // responses left untouched.
                    return true;
                } else if (response.isSuccess() && isPhoneUnused) {

                    // A successful check with an unused number: logged-in users get a toast,
                    // guests get a dialog offering to register.
                    if (SingleManager.getUserInfo().isLogin()) {
                        DialogUtils.showSimpleToast(getString(R.string.phone_no_registered));
                    } else {
                        DialogUtils.showDialogWithCancel(ResetPasswordPhoneActivity.this, getString(R.string.phone_number_no_register),
                                getString(R.string.go_to_register),
                                () -> this.onRegisterClick(phoneList),
                                getString(R.string.cancel), null);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onNormalUserFound() {
                // Reached with isOrg false for a normal account; onOrgUserFound below passes true.
                goToCaptcha(false);
            }

            @Override
            public void onOrgUserFound() {
                goToCaptcha(true);
            }

            private void onRegisterClick(List<CheckPhoneResp.CheckPhoneBean> phoneList) {
                // Defaults to 0 when the list is missing or empty; only type 1 is treated as an
                // organisation in goToCaptchaForUserType.
                int userType = 0;
                if (phoneList != null && !phoneList.isEmpty()) {
                    userType = phoneList.get(0).getUserType();
                }
                goToCaptchaForUserType(userType);
            }

            private void onActivateClick(List<CheckPhoneResp.CheckPhoneBean> phoneList) {
                int userType = 0;
                if (phoneList != null && !phoneList.isEmpty()) {
                    userType = phoneList.get(0).getUserType();
                }
                goToCaptchaForUserType(userType);
            }
        });
    }

    /**
     * Serves both the register and the activate dialogs. It uses service type 3 and passes the
     * area code and phone as direct extras, while goToCaptcha puts them in a bundle and uses
     * service type 1.
     */
    private void goToCaptchaForUserType(int userType) {
        Intent intent = new Intent(this, CaptchaActivity.class);
        intent.putExtra("key_service_type", 3);
        intent.putExtra("key_area_code", getAreaCode());
        intent.putExtra("key_phone", getPhoneNumber());
        intent.putExtra("key_is_org", userType == 1);
        startActivityForResult(intent, ResetPasswordPhoneActivity::onActivationResultFinish);
    }

    /**
     * Only RESULT_OK from the captcha screen closes this screen, passing that result on; any other
     * result leaves it open.
     */
    private static void onActivationResultFinish(BaseActivity self, int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            self.setResult(resultCode);
            self.finish();
        }
    }

    private String getPhoneNumber() {
        // Example: an untouched masked input such as "138****5678" contains '*', so the full
        // number stored in user info is returned instead. A typed number is returned as is.
        String phoneNumber = phoneInput.getInputString();
        // if is phone number masked and unchanged then take number from user info
        if (phoneNumber.contains("*")) {
            phoneNumber = SingleManager.getUserInfo().getPhoneNumber();
        }
        return phoneNumber;
    }

    /**
     * Offers the customer-service contact dialog to users who can no longer use this phone number.
     */
    private void onPhoneNoUseClick(View view) {
        DialogUtils.showDialogWithCancel(this, getString(R.string.if_phone_no_use),
                getString(R.string.customer_service),
                this::openCustomerService, getString(R.string.cancel), null);
    }

    /**
     * Opens customer service.
     */
    private void openCustomerService() {
        AccountHelper.showContactDialog(this);
    }

    private void goToCaptcha(boolean isOrg) {
        Intent intent = new Intent(this, CaptchaActivity.class);
        intent.putExtra("key_service_type", 1);
        Bundle bundle = new Bundle();
        bundle.putString("key_phone", getPhoneNumber());
        bundle.putString("key_area_code", getAreaCode());
        intent.putExtra("key_register_info", bundle);
        // The reset type goes on the intent itself, outside the key_register_info bundle.
        intent.putExtra("KEY_ORG_RESET_PWD_TYPE", 1);
        intent.putExtra("key_is_org", isOrg);
        startActivityForResult(intent, ResetPasswordPhoneActivity::onCaptchaResultFinish);
    }

    /**
     * Same rule as onActivationResultFinish: only RESULT_OK closes this screen.
     */
    private static void onCaptchaResultFinish(BaseActivity self, int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            self.setResult(resultCode);
            self.finish();
        }
    }

    private static void updateNextButtonEnabled(Button nextBtn, Editable editable) {
        // Enabled whenever the field is non-empty, which includes a restored masked number.
        nextBtn.setEnabled(!TextUtils.isEmpty(editable));
    }

    private String getAreaCode() {
        return phoneInput.getAreaCode();
    }
}
