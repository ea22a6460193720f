/*
 * Lets a user start recovering a fund account password. The account field is prefilled from the
 * launching intent, and the confirm button is enabled only while the field holds text. Throttled
 * confirm clicks run queryUserInfo, which checks which login verification features are on, asks
 * the server for the phone or email bound to the account, and passes the result to CaptchaActivity
 * with a type code. When neither verification feature is on, the user is pointed to customer
 * service instead. The screen closes itself once CaptchaActivity reports RESULT_OK.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFundAccountForgetPasswordBinding
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.views.TitleBar
import com.jakewharton.rxbinding4.view.clicks
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.QueryFundAccountForgetPwdRes
import account.AccountTypeConfig
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import app.dialog.DialogUtils
import java.util.concurrent.TimeUnit

class FundAccountForgetPasswordActivity : BaseBindActivity<ActivityFundAccountForgetPasswordBinding>() {

    /**
     * Built on the first tap of the service link and then reused, so every tap shows the same
     * online service dialog.
     */
    private val dialog by lazy {
        DialogUtils.showOnlineServiceDialog(this)
    }

    private val userLoader: UserLoader by lazy { UserLoader() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.forget_password))
        mViewBinding.tvService.setOnClickListener {
            dialog.show()
        }
        // Keeps the confirm button in step with the field: typing into an empty field enables it,
        // and clearing the field disables it again.
        mViewBinding.fundAccount.setAfterTextChangeListener {
            mViewBinding.confirmBtn.isEnabled = it!!.isNotEmpty()
        }
        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // sends one query, not two.
        mViewBinding.confirmBtn.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { queryUserInfo() }
        // The button starts disabled until the field holds text.
        mViewBinding.confirmBtn.isEnabled = false
        // Reads the account passed by start. A missing extra gives null.
        val fundAccount = intent.getStringExtra("KEY_FUND_ACCOUNT")
        mViewBinding.fundAccount.editText.setText(fundAccount)
        // The numeric-account hint replaces the default only when the SHIFU type code equals 50.
        if (50 == AccountTypeConfig.SHIFU.code) {
            mViewBinding.fundAccount.setHintText(R.string.please_enter_your_security_account_with_numbers)
        }
    }

    /**
     * 根据已开启的验证方式查询资金账号绑定的手机号或邮箱
     */
    private fun queryUserInfo() {
        // True when SMS or email login verification is on. Without either, the user gets a dialog
        // that leads to the contact dialog, and no server query is made.
        val hasVerification = isAnyFeatureEnabled(
            TradeFeature.SETTING_LOGIN2FA_SMS_VERIFICATION,
            TradeFeature.SETTING_LOGIN2FA_MAIL_VERIFICATION
        )
        if (!hasVerification) {
            DialogUtils.showDialogWithCancel(
                this,
                getString(R.string.contact_us_to_find_pwd_tips),
                getString(R.string.customer_service),
                {
                    AccountHelper.showContactDialog(this)
                },
                getString(R.string.cancel),
                null
            )
            return
        }
        // Read once from the field through the property below. Empty input returns without a
        // request or message.
        val fundAccount = fundAccount
        if (fundAccount.isEmpty()) return
        // SMS wins when both are on. With SMS and email enabled, the phone is queried and type 1
        // is passed on; with only email enabled, type 2 is passed.
        if (isAllFeaturesEnabled(TradeFeature.SETTING_LOGIN2FA_SMS_VERIFICATION)) {
            userLoader.queryFundAccountPhone(fundAccount)
                .compose(ActivityObserver(this))
                .compose(bindToLifecycle())
                .subscribe({
                    // A response that is not a success shows the server message as a toast and
                    // stays on this screen.
                    if (it.isSuccess) {
                        startCaptchaActivity(1, it.data)
                    } else {
                        DialogUtils.showErrorToast(it.msg)
                    }
                }, {
                })
        } else {
            userLoader.queryFundAccountEmail(fundAccount)
                .compose(ActivityObserver(this))
                .compose(bindToLifecycle())
                .subscribe({
                    if (it.isSuccess) {
                        startCaptchaActivity(2, it.data)
                    } else {
                        DialogUtils.showErrorToast(it.msg)
                    }
                }, {
                })
        }
    }

    /**
     * queryType tells CaptchaActivity which contact was found: 1 for phone, 2 for email. Email,
     * area code and phone are all passed from the response, along with service type 7.
     */
    private fun startCaptchaActivity(queryType: Int, queryFundAccountForgetPwdRes: QueryFundAccountForgetPwdRes) {
        val intent: Intent = Intent(this, CaptchaActivity::class.java)
            .putExtra("key_fund_account_forget_pwd_type", queryType)
            .putExtra("KEY_FUND_ACCOUNT", fundAccount)
            .putExtra("key_service_type", 7)
            .putExtra("key_email", queryFundAccountForgetPwdRes.email)
            .putExtra("key_area_code", queryFundAccountForgetPwdRes.areaCode)
            .putExtra("key_phone", queryFundAccountForgetPwdRes.phoneNumber)
        startActivityForResult(intent) { activity, requestCode, resultCode, data ->
            if (resultCode == RESULT_OK) {
                // Success in the captcha flow also closes this screen, so the user does not land
                // back on the account form.
                finish()
            }
        }
    }

    /**
     * Read fresh from the field on each access, so the value sent to CaptchaActivity is what the
     * field holds when the response arrives.
     */
    private val fundAccount: String
        get() = mViewBinding.fundAccount.inputString

    companion object {

        /**
         * Puts the account under the same key onCreate reads to prefill the field.
         */
        fun start(context: Context, fundAccount: String) {
            context.startActivity(
                Intent(
                    context,
                    FundAccountForgetPasswordActivity::class.java
                ).putExtra("KEY_FUND_ACCOUNT", fundAccount)
            )
        }
    }
}
