/*
 * Hosts the fund password login screen. It retitles the title bar only in the "user" auth mode,
 * and it turns the title bar's left view into a cancel action.
 */
package com.fentalor.stock.module.user.fund

import android.app.Activity
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFundPwdLoginBinding
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager

/**
 * 资金登陆 – 账号密码登录
 */
class FundPwdLoginActivity : BaseBindActivity<ActivityFundPwdLoginBinding>() {

    override fun initBaseView() {
        super.initBaseView()
        if (SingleManager.getUserInfo().getAuthMode() == "user") {
            mViewBinding.titleBar.setTitle(ResUtils.getString(R.string.user_id_login))
        }
        mViewBinding.titleBar.leftView.setOnClickListener {
            // The caller gets RESULT_CANCELED before the screen closes, so backing out is never
            // read as a login.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

}
