/*
 * Reuses the fund password layout to change the login password, relabelling it and hiding its
 * description. The activity listens to all three inputs and enables submit only when none is
 * empty. Submit checks that the new password and its confirmation match, sends old and new through
 * StringHelper.transform and, after success, turns off biometric login and makes the user log in
 * again. Leaving through the back arrow asks first, and forgot-password opens the reset flow.
 */
package com.fentalor.stock.module.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityModifyFundPasswordBinding
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.views.AuthInputView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.UpdateLoginPwdRequestBody

/**
 * Changes the login password: the old one and the new one twice, on the same form as the fund
 * password change. After a change the session ends and the user logs in with the new password.
 */
class ModifyLoginPasswordActivity : BaseBindActivity<ActivityModifyFundPasswordBinding>(),
    AuthInputView.AfterTextChangeListener {

    private val userLoader = UserLoader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.tvTitle.text = getString(R.string.modify_login_password)
        mViewBinding.tvDesc.visibility = View.GONE
        mViewBinding.inputOldPwd.setTitle(getString(R.string.old_login_pwd))
        // Only the title bar's back arrow asks for confirmation: yes finishes the screen, while no
        // passes no action, so the screen stays.
        mViewBinding.titleBar.leftView.setOnClickListener {
            DialogUtils.showDialogWithCancel(
                this, getString(R.string.give_up_modify_login_password),
                getString(R.string.yes), { finish() }, getString(R.string.no), null
            )
        }
        mViewBinding.tvForgetPwd.setOnClickListener {
            startActivity(Intent(this, ResetPasswordPhoneActivity::class.java))
        }
        mViewBinding.inputOldPwd.setAfterTextChangeListener(this)
        mViewBinding.inputNewPwd.setAfterTextChangeListener(this)
        mViewBinding.inputConfirmPwd.setAfterTextChangeListener(this)
        // Starts disabled because afterTextChanged only runs once an input changes.
        mViewBinding.btnSubmit.isEnabled = false
        mViewBinding.btnSubmit.setOnClickListener { submit() }
    }

    override fun afterTextChanged(editable: Editable?) {
        // Only emptiness is checked here; whether the two new entries match is left to submit.
        mViewBinding.btnSubmit.isEnabled = !TextUtils.isEmpty(mViewBinding.inputOldPwd.inputString) &&
            !TextUtils.isEmpty(mViewBinding.inputNewPwd.inputString) &&
            !TextUtils.isEmpty(mViewBinding.inputConfirmPwd.inputString)
    }

    private fun submit() {
        val newPassword = mViewBinding.inputNewPwd.inputString
        // The comparison uses the typed strings before transformation; a mismatch stops here
        // without any request.
        if (!TextUtils.equals(newPassword, mViewBinding.inputConfirmPwd.inputString)) {
            DialogUtils.showSimpleToast(getString(R.string.twise_password_no_match))
            return
        }
        val body = UpdateLoginPwdRequestBody()
        body.oldPassword = StringHelper.transform(mViewBinding.inputOldPwd.inputString)
        body.password = StringHelper.transform(newPassword)
        userLoader.updateLoginPwd(body)
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // Biometric login replays the stored password, which is no longer valid.
                    SecureManager.setBiometricLockSwitch(false)
                    // Everything that ends the session waits for the dialog's button.
                    DialogUtils.showDialogWithSubtitle(this, getString(R.string.modify_login_password_success), {
                        // The local session is dropped before the login screen opens, so the user
                        // signs in again with the new password; the result is set before finish so
                        // the caller sees RESULT_OK.
                        AccountHelper.logoutSilently()
                        LoginActivity.start(this)
                        setResult(RESULT_OK)
                        finish()
                    }, getString(R.string.re_login))
                } else {
                    // On rejection the inputs keep their text for another try.
                    DialogUtils.showSimpleToast(response.msg)
                }
            }, {})
    }
}
