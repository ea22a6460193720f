/*
 * Screen for changing the security-code password, or for turning the security code off. Three
 * inputs drive the confirm button's enabled state. On confirm, the entries are hashed, the new and
 * repeated values are checked for a match, and the change request is sent. A successful change
 * stores the returned secret and sets RESULT_OK. Turning the code off needs a confirm dialog, then
 * clears the stored token and secret.
 */
package com.fentalor.stock.module.user

import android.content.Intent
import android.os.Bundle
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySecurityCodeModifyBinding
import com.fentalor.stock.utils.md5Hex
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader

class SecurityCodeModifyActivity : BaseBindActivity<ActivitySecurityCodeModifyBinding>() {
	companion object {
		/**
		 * Started for a result. RESULT_OK is set only by a successful password change. Closing the
		 * code finishes without setting a result.
		 */
		fun start(activity : BaseActivity, result : ActivityResultListener<BaseActivity>) {
			val intent = Intent(activity, SecurityCodeModifyActivity::class.java)
			activity.startActivityForResult(intent, result)
		}
	}

	private val userLoader by lazy {
		UserLoader()
	}
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		val editViews = arrayOf(mViewBinding.oldPasswordInput, mViewBinding.confirmPasswordInput, mViewBinding.newPasswordInput)
		for (editView in editViews) {
			// Every edit in any of the three fields re-runs the length checks.
			editView.setAfterTextChangeListener {updateConfirmButton()}
		}
		mViewBinding.confirmButton.setOnClickListener {
			// All three entries go through md5Hex before any check, so the match test compares
			// hashed strings. Identical text gives identical hashes.
			val oldPassword = mViewBinding.oldPasswordInput.editText.text.toString().md5Hex()
			val newPassword = mViewBinding.newPasswordInput.editText.text.toString().md5Hex()
			val confirmPassword = mViewBinding.confirmPasswordInput.editText.text.toString().md5Hex()
			if (newPassword != confirmPassword) {
				DialogUtils.showErrorToast(getString(R.string.twise_password_no_match))
				return@setOnClickListener
			}
			// confirmPassword is sent as the new value; after the check above it equals
			// newPassword.
			userLoader.requestModifySecurityCodePassword(
				oldPassword, confirmPassword)
				.compose(bindToLifecycle())
				.compose(ActivityObserver(this))
				.subscribe {
					if (it.isSuccess) {
						// The server returns a new secret, which replaces the one held in the
						// shared user info before the screen closes.
						SingleManager.getUserInfo().setSwTokenSecret(it.data.swTokenSecret)
						setResult(RESULT_OK)
						finish()
					} else {
						DialogUtils.showErrorToast(it.msg)
					}
				}
		}
        mViewBinding.closeSecurityCodeView.setOnClickListener {
            DialogUtils.showAlertWithConfirm(this) {
                requestCloseFlowSecurityCode()
            }
        }
	}

	private fun requestCloseFlowSecurityCode() {
		userLoader.requestCloseFlowSecurityCode()
			.compose(this@SecurityCodeModifyActivity.bindToLifecycle())
			.compose(ActivityObserver(this@SecurityCodeModifyActivity))
			.subscribe {
				if (it.isSuccess) {
					// Both token values are blanked so the shared user info no longer holds a
					// security code.
					SingleManager.getUserInfo().setSwToken("")
					SingleManager.getUserInfo().setSwTokenSecret("")
					finish()
				} else {
					DialogUtils.showErrorToast(it.msg)
				}
			}
	}

	private fun updateConfirmButton() {
		val oldPassword = mViewBinding.oldPasswordInput.editText.text.toString()
		val newPassword = mViewBinding.newPasswordInput.editText.text.toString()
		val confirmPassword = mViewBinding.confirmPasswordInput.editText.text.toString()
		// Each new entry must be 6 to 10 characters long; the old one only needs to be non-empty.
		// For example, 10 characters enables the button and 11 disables it.
		mViewBinding.confirmButton.isEnabled = oldPassword.isNotEmpty() && 6 <= newPassword.length && newPassword.length < 11 && 6 <= confirmPassword.length && confirmPassword.length < 11
	}
}
