/*
 * First step in setting a security-code password. Two inputs must each hold 6 to 10 characters
 * before the next button is enabled. On tap, the two entries must match. A captcha is then
 * requested for the account, and its OTP details are handed to FlowSecurityCodeCaptchaActivity
 * with the chosen password. This screen sets RESULT_OK and closes only when that next screen calls
 * back.
 */
package com.fentalor.stock.module.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySecurityCodeSettingBinding
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader

class SecurityCodeSettingActivity : BaseBindActivity<ActivitySecurityCodeSettingBinding>() {

	companion object {
		/**
		 * account may be null. It is stored under "key_account" and passed unchanged to the
		 * captcha request and to the next screen.
		 */
		fun start(activity : BaseActivity, account : String?, result : ActivityResultListener<BaseActivity>) {
			val intent = Intent(activity, SecurityCodeSettingActivity::class.java)
			intent.putExtra("key_account", account)
			activity.startActivityForResult(intent, result)
		}

	}

	private val userLoader by lazy {
		UserLoader()
	}
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		// Only afterTextChanged does work; the other two callbacks exist just to satisfy the
		// TextWatcher interface.
		mViewBinding.passwordInput.editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {

			}

			override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {

			}

			override fun afterTextChanged(s : Editable?) {
				refreshButtonState()
			}

		})
		mViewBinding.repeatPasswordInput.editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {

			}

			override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {

			}

			override fun afterTextChanged(s : Editable?) {
				refreshButtonState()
			}

		})
		val account = intent?.getStringExtra("key_account")
		mViewBinding.nextButton.setOnClickListener {
			val nextPassword = mViewBinding.passwordInput.editText.text.toString()
			val oncePassword = mViewBinding.repeatPasswordInput.editText.text.toString()
			// Unlike the modify screen, the plain text is compared here, and that same plain text
			// is passed on to the captcha screen.
			if (nextPassword != oncePassword) {
				DialogUtils.showErrorToast(getString(R.string.twise_password_no_match))
				return@setOnClickListener
			}
			userLoader.requestFlowSecurityCodeCaptcha(
				account)
				.compose(bindToLifecycle())
				.compose(ActivityObserver(this@SecurityCodeSettingActivity))
				.subscribe {
					if (it.isSuccess) {
						// The random code, type and destination from the response are forwarded as
						// they are.
						val otpRandomCode = it.data.otpRandomCode
						val otpType = it.data.otpType
						val otpDestination = it.data.otpDestination
						// The callback ignores its four arguments. Any call to it marks this
						// screen successful and closes it.
						FlowSecurityCodeCaptchaActivity.launch(this@SecurityCodeSettingActivity, otpType, nextPassword, otpRandomCode, otpDestination, account) { _, _, _, _ ->
							setResult(RESULT_OK)
							finish()
						}
					} else {
						DialogUtils.showErrorToast(it.msg)
					}
				}
		}
	}

	private fun refreshButtonState() {
		val nextPassword = mViewBinding.passwordInput.editText.text.toString()
		val oncePassword = mViewBinding.repeatPasswordInput.editText.text.toString()
		// For example, 6 and 6 characters enables the button, while 5 or 11 characters in either
		// field disables it.
		val nextButtonEnabled = 6 <= nextPassword.length && nextPassword.length < 11 && 6 <= oncePassword.length && oncePassword.length < 11
		mViewBinding.nextButton.isEnabled = nextButtonEnabled
	}
}
