/*
 * Checks the login password with the server before the phone change moves on to NewPhoneActivity.
 * The next button follows whether the password field is empty. A successful check opens the next
 * step with a result callback, which either closes this screen with RESULT_OK or clears the
 * password after an expired verification.
 */
package com.fentalor.stock.module.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityModifyPhoneBinding
import com.fentalor.stock.utils.StringHelper
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.VerifyReplaceRequestBody

/**
 * First step of changing the phone: the login password proves the user, then NewPhoneActivity
 * takes the new number and its captcha. Its RESULT_OK closes this step with RESULT_OK; its 301
 * (the verification expired) asks for the password again.
 */
class ModifyPhoneActivity : BaseBindActivity<ActivityModifyPhoneBinding>() {

    private val userLoader = UserLoader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.titleBar.setTitle(getString(R.string.modify_phone))
        // A null masked number is shown as empty.
        mViewBinding.tvCurrentPhone.text =
            getString(R.string.current_phone_pattern, SingleManager.getUserInfo().encryptPhoneNumber.orEmpty())
        mViewBinding.passwordEt.setAfterTextChangeListener {
            mViewBinding.nextBtn.isEnabled = !TextUtils.isEmpty(mViewBinding.passwordEt.inputString)
        }
        mViewBinding.nextBtn.setOnClickListener { verifyPassword() }
    }

    private fun verifyPassword() {
        val body = VerifyReplaceRequestBody()
        // The password is sent through StringHelper.transform, not as typed.
        body.password = StringHelper.transform(mViewBinding.passwordEt.inputString)
        userLoader.verifyReplacePhone(body)
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe({ response ->
                if (response.isSuccess) {
                    openNewPhone()
                } else {
                    // A wrong password shows the server message and opens nothing.
                    DialogUtils.showSimpleToast(response.msg)
                }
            }, {})
    }

    private fun openNewPhone() {
        // The callback receives the activity and closes the screen through that reference; any
        // other result code, such as a back press, leaves the typed password in place.
        startActivityForResult(Intent(this, NewPhoneActivity::class.java)) { activity, _, resultCode, _ ->
            when (resultCode) {
                RESULT_OK -> {
                    activity.setResult(RESULT_OK)
                    activity.finish()
                }
                // Clearing the field makes the user enter the password again for a fresh check.
                RESULT_VERIFY_EXPIRED -> mViewBinding.passwordEt.editText.setText("")
            }
        }
    }

    companion object {
        /**
         * Compared with the result code NewPhoneActivity returns when its verification has
         * expired.
         */
        private const val RESULT_VERIFY_EXPIRED = 301

        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ModifyPhoneActivity::class.java), requestCode)
        }
    }
}
