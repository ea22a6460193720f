package com.fentalor.stock.module.user

import android.os.Bundle
import com.fentalor.stock.databinding.ActivityModifyEmailBinding
import com.yx.basic.common.SingleManager

class ModifyEmailActivity : BaseEmailActivity<ActivityModifyEmailBinding>() {
    override fun bindViews() {
		mViewBinding.apply {
			resendSmsView = resendSmsTv
			emailInput = etEmail
			passwordInput = etLoginPassword
			captchaInput = etCaptcha
			confirmButton = btConfirm
			cantGetCodeView = tvCantGetCode
		}
	}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        codeType = 2;
        mViewBinding.tvCurrentEmail.text = SingleManager.getUserInfo().email
    }
}
