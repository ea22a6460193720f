/*
 * Email-change screen that passes its bound input and button views to the shared email base class
 * and shows the signed-in user's current email above them.
 */
package com.fentalor.stock.module.user

import android.os.Bundle
import com.fentalor.stock.databinding.ActivityModifyEmailBinding
import com.yx.basic.common.SingleManager

class ModifyEmailActivity : BaseEmailActivity<ActivityModifyEmailBinding>() {
    override fun bindViews() {
		resendSmsTv = mViewBinding.resendSmsTv
		etEmail = mViewBinding.etEmail
		etLoginPassword = mViewBinding.etLoginPassword
		etCaptcha = mViewBinding.etCaptcha
		btConfirm = mViewBinding.btConfirm
		tvCantGetCode = mViewBinding.tvCantGetCode
	}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so any base-class setup done inside that call still sees
        // the earlier codeType value.
        codeType = 2;
        mViewBinding.tvCurrentEmail.text = SingleManager.getUserInfo().email
    }
}
