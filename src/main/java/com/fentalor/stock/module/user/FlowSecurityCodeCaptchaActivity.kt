/*
 * Checks an email or SMS captcha to turn on the flow security code, then stores the resulting
 * token. launch packs the type, password, random code, destination and account into the intent,
 * and the lazy properties read them back under the same keys. Submitting sends the captcha, the
 * random code and the MD5 hex of the password. On success, swToken and swTokenSecret go into
 * SingleManager's user info and the caller receives RESULT_OK. A two-minute countdown, started at
 * creation and again after each successful resend, keeps the resend link disabled until it
 * finishes.
 */
package com.fentalor.stock.module.user

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFlowSecurityCodeCaptchaBinding
import com.fentalor.stock.utils.md5Hex
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader

/**
 * Des:
 * 安全码验证邮箱验证码或短信验证码
 */
class FlowSecurityCodeCaptchaActivity : BaseBindActivity<ActivityFlowSecurityCodeCaptchaBinding>() {

    companion object CaptchaLauncher {
        private const val TYPE_PHONE = "TYPE_PHONE"
        private const val TYPE_EMAIL = "TYPE_EMAIL"

        /**
         * Maps the type code: "E" selects email and "S" selects phone. Any other value leaves TYPE
         * unset, so onCreate sets neither the title nor the description.
         */
        fun launch(
            activity: BaseActivity,
            type: String,
            password: String,
            randomCode: String,
            destination: String,
            account: String?,
            result: ActivityResultListener<BaseActivity>,
        ) {
            val intent = Intent(activity, FlowSecurityCodeCaptchaActivity::class.java)
            if (type == "E") {
                intent.putExtra("TYPE", TYPE_EMAIL)
            }
            if (type == "S") {
                intent.putExtra("TYPE", TYPE_PHONE)
            }
            intent.putExtra("PASSWORD", password)
            intent.putExtra("RANDOM_CODE", randomCode)
            intent.putExtra("Destination", destination)
            intent.putExtra("key_account", account)
            activity.startActivityForResult(intent, result)
        }
    }

    /**
     * Holds the running countdown so it can be cancelled before a new one starts and when the
     * screen is destroyed.
     */
    private var timer: CountDownTimer? = null

    private val type: String? by lazy {
        intent.getStringExtra("TYPE")
    }

    /**
     * A missing extra falls back to an empty string, so the request below gets no null for this
     * value.
     */
    private val password: String by lazy {
        intent.getStringExtra("PASSWORD")?:""
    }

    private val randomCode: String by lazy {
        intent.getStringExtra("RANDOM_CODE")?:""
    }

    private val destination: String by lazy {
        intent.getStringExtra("Destination")?:""
    }

    private val userLoader: UserLoader by lazy { UserLoader() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (type == TYPE_EMAIL) {
            mViewBinding.tvTitle.text = getString(R.string.verify_email)
            mViewBinding.tvDesc.text = getString(R.string.security_code_email_captcha_desc_pattern, destination)
        }
        if (type == TYPE_PHONE) {
            mViewBinding.tvTitle.text = getString(R.string.verify_phone)
            mViewBinding.tvDesc.text = getString(R.string.security_code_sms_captcha_desc_pattern, destination)
        }
        mViewBinding.captcha.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Submit is enabled only while the captcha field has text.
            override fun afterTextChanged(editable: Editable?) {
                val captcha = mViewBinding.captcha.text.toString()
                mViewBinding.submitBtn.isEnabled = captcha.isNotEmpty()
            }
        })
        // Read straight from the intent and may be null; it is passed as-is to both the key
        // request and the captcha request.
        val account = intent.getStringExtra("key_account")
        mViewBinding.submitBtn.setOnClickListener {
            val captcha = mViewBinding.captcha.text.toString()
            // The password is sent as its MD5 hex, not as entered.
            userLoader.requestFlowSecurityCodeKey(account, captcha, randomCode, password.md5Hex())
                .compose(bindToLifecycle())
                .compose(ActivityObserver(this))
                .subscribe {
                    if (it.isSuccess) {
                        SingleManager.getUserInfo().setSwToken(it.data.swToken)
                        SingleManager.getUserInfo().setSwTokenSecret(it.data.swTokenSecret)
                        DialogUtils.showErrorToast(getString(R.string.mobile_security_code_enabled))
                        // RESULT_OK reaches the listener given to launch once the screen finishes.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        DialogUtils.showErrorToast(it.msg)
                    }
                }
        }
        // Disabled from the start; the timer started at the end of onCreate keeps it disabled
        // until onFinish.
        mViewBinding.tvResendCaptcha.isEnabled = false
        mViewBinding.tvResendCaptcha.setOnClickListener {
            userLoader.requestFlowSecurityCodeCaptcha(account)
                .compose(bindToLifecycle())
                .compose(ActivityObserver(this))
                .subscribe {
                    if (it.isSuccess) {
                        // A failed resend starts no timer, so the link stays enabled and the user
                        // can retry at once.
                        timer = createCountDownTimer()
                        timer?.start()
                    } else {
                        DialogUtils.showErrorToast(it.msg)
                    }
                }
        }
        timer = createCountDownTimer()
        timer?.start()
    }


    /**
     * 倒计时
     */
    private fun createCountDownTimer(): CountDownTimer {
        // Cancels any earlier timer first so that two countdowns never write to the same label.
        timer?.cancel()
        return object : CountDownTimer(2 * 60 * 1000L, 1000L) {
            override fun onTick(untilFinished: Long) {
                // Adds one so the label never shows 0 while ticking: 119,400 ms left gives 119 + 1
                // = 120, and 400 ms left gives 0 + 1 = 1.
                var secondLeft = 1 + untilFinished / 1000
                mViewBinding.tvResendCaptcha.isEnabled = false
                mViewBinding.tvResendCaptcha.text =
                    getString(R.string.reissued_after_pattern_s, secondLeft.toString())
            }

            override fun onFinish() {
                mViewBinding.tvResendCaptcha.isEnabled = true
                mViewBinding.tvResendCaptcha.text = getString(R.string.reget_captcha)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks so that no callback touches the views of a destroyed screen.
        timer?.cancel()
    }
}
