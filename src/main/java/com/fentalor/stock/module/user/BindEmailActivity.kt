/*
 * Fills the shared email form with this layout's views and keeps codeType at 1, so resend asks for
 * captcha type 3.
 */
package com.fentalor.stock.module.user

import android.os.Bundle
import com.fentalor.stock.databinding.ActivityBindEmailBinding

class BindEmailActivity : BaseEmailActivity<ActivityBindEmailBinding>() {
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
        // Setting this after the base setup still works, because codeType is read only when resend
        // is tapped.
        codeType = 1
    }
}
