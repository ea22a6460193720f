/*
 * Sends an SMS captcha to the phone number handed over in the intent as soon as the screen opens,
 * then binds that number with the typed captcha and password. The extras read in onCreate fill
 * areaCode, phone and isOrg, which both the captcha request and the bind request use. The confirm
 * button follows the two inputs, and one 60-second countdown timer, passed to the captcha sender,
 * drives the resend link. Organisation accounts bind through a request body, others through plain
 * parameters; on success the user info takes the new number and the screen closes.
 */
package com.fentalor.stock.module.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityBindPhonePwdBinding
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.StringHelper
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.BindPhoneRequestBody
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable

/**
 * Second step of binding a phone: the SMS captcha sent to the new number and the login password
 * to set with it. Binding returns RESULT_OK to BindPhoneActivity.
 */
class BindPhonePwdActivity : BaseBindActivity<ActivityBindPhonePwdBinding>() {

    private val userLoader = UserLoader()
    /**
     * Filled from the intent in onCreate; a missing extra becomes an empty string, not null.
     */
    private var areaCode = ""
    private var phone = ""
    /**
     * Chooses the organisation bind request over the personal one, and is also passed to the
     * captcha sender.
     */
    private var isOrg = false

    /**
     * Runs 60 seconds in one-second ticks; while it runs, the resend link stays disabled and
     * counts down, and onFinish enables it again.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            mViewBinding.resendSmsTv.isEnabled = false
            // Integer division floors the remaining time: 59,400 ms left shows 59.
            mViewBinding.resendSmsTv.text = getString(R.string.reget_captcha_s, (millisUntilFinished / 1000).toString())
        }

        override fun onFinish() {
            mViewBinding.resendSmsTv.isEnabled = true
            mViewBinding.resendSmsTv.text = getString(R.string.reget_captcha)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        areaCode = intent.getStringExtra(KEY_AREA_CODE).orEmpty()
        phone = intent.getStringExtra(KEY_PHONE).orEmpty()
        isOrg = intent.getBooleanExtra(KEY_IS_ORG, false)
        mViewBinding.titleBar.setTitle(getString(R.string.bind_phone))
        mViewBinding.tvPhone.text = getString(R.string.captcha_sent_to_pattern, "+$areaCode $phone")
        mViewBinding.captchaEt.setAfterTextChangeListener { updateConfirm() }
        mViewBinding.passwordEt.setAfterTextChangeListener { updateConfirm() }
        mViewBinding.resendSmsTv.setOnClickListener { sendCaptcha() }
        mViewBinding.confirmBtn.setOnClickListener { bind() }
        // The first captcha goes out without a tap, right after the views and listeners are set.
        sendCaptcha()
    }

    private fun updateConfirm() {
        // Only emptiness is checked here; the captcha and the password are judged by the server.
        mViewBinding.confirmBtn.isEnabled = !TextUtils.isEmpty(mViewBinding.captchaEt.inputString) &&
            !TextUtils.isEmpty(mViewBinding.passwordEt.inputString)
    }

    private fun sendCaptcha() {
        AccountHelper.sendPhoneCaptcha(areaCode, phone, CAPTCHA_TYPE_BIND, countDownTimer, this, mViewBinding.resendSmsTv, isOrg)
    }

    private fun bind() {
        val captcha = mViewBinding.captchaEt.inputString
        // The password passes through StringHelper.transform before either request, as does the
        // phone number; the captcha is sent as typed.
        val password = StringHelper.transform(mViewBinding.passwordEt.inputString)
        val request: Observable<BaseResponse<Any>> = if (isOrg) {
            val body = BindPhoneRequestBody()
            body.areaCode = areaCode
            body.phoneNumber = StringHelper.transform(phone)
            body.captcha = captcha
            body.password = password
            userLoader.orgUserBindPhone(body)
        } else {
            userLoader.bindPhone(areaCode, captcha, password, StringHelper.transform(phone))
        }
        request.compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The untransformed phone number is stored locally, not the form sent to the
                    // server.
                    SingleManager.getUserInfo().setPhoneNumber(phone)
                    DialogUtils.showSimpleToast(getString(R.string.bind_phone_success))
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // A rejection shows the server message and keeps the screen open for another
                    // try; the error callback below does nothing here.
                    DialogUtils.showSimpleToast(response.msg)
                }
            }, {})
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer keeps its ticks from writing into the views of a destroyed screen.
        countDownTimer.cancel()
    }

    companion object {
        private const val KEY_AREA_CODE = "key_area_code"
        private const val KEY_PHONE = "key_phone"
        private const val KEY_IS_ORG = "key_is_org"

        /** Captcha use type for binding a phone to an account, as the login binding step sends. */
        private const val CAPTCHA_TYPE_BIND = 104

        /**
         * A null area code or phone arrives as a missing extra and becomes empty in onCreate.
         */
        @JvmStatic
        fun startForResult(activity: Activity, areaCode: String?, phone: String?, requestCode: Int, isOrg: Boolean) {
            val intent = Intent(activity, BindPhonePwdActivity::class.java)
                .putExtra(KEY_AREA_CODE, areaCode)
                .putExtra(KEY_PHONE, phone)
                .putExtra(KEY_IS_ORG, isOrg)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
