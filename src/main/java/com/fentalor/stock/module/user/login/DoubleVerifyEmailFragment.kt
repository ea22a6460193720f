/*
 * Runs a second login step that checks the user by email: the fragment rebuilds its login state
 * from its arguments, shows the funding account and a masked, locked email address, and lets the
 * user ask for a code and then submit it. Asking for a code passes resendTimer and the code
 * field's text button to AccountHelper, and the timer's ticks then drive that button's countdown
 * text. A captcha that arrives on the Rx bus is written into the code field. The login button is
 * enabled only while both the email and the code are non-empty, and initViews must run before
 * initCaptcha because params is set there.
 */
package com.fentalor.stock.module.user.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentDoubleVerifyEmailBinding
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.response.CaptchaResponse
import java.util.concurrent.TimeUnit
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.jakewharton.rxbinding4.view.clicks

class DoubleVerifyEmailFragment : BaseFragment() {

    private lateinit var viewBinding: FragmentDoubleVerifyEmailBinding
    private lateinit var params: LoginFormState
    /**
     * The cast throws ClassCastException if the host activity is not a BaseActivity.
     */
    private val baseActivity: BaseActivity get() = mActivity as BaseActivity

    companion object Factory {
        /**
         * The keys here must stay in step with what LoginDialogHelper.parseBundle reads back in
         * initViews, since params is rebuilt from these arguments.
         */
        fun newInstance(params: LoginFormState): DoubleVerifyEmailFragment {
            return DoubleVerifyEmailFragment().apply {
                arguments = bundleOf(
                    "key_mode" to params.loginMode,
                    "key_otpType" to params.otpType,
                    "key_email" to params.email,
                    "key_clientId" to params.clientId,
                    "key_area_code" to params.areaCode,
                    "key_phone" to params.phone,
                    "key_account" to params.account,
                    "key_entry_password" to params.entryPassword,
                    "key_userType" to params.userType,
                    "key_autoSendOtpCode" to params.autoSendOtpCode
                )
            }
        }
    }

    /**
     * A single timer is reused for every code request and is cancelled in onDestroyView.
     */
    private val resendTimer = ResendTimer()

    /**
     * Counts down 60000 ms and ticks every 1000 ms. On each tick the button is disabled and shows
     * the whole seconds left, so 45500 ms left shows 45.
     */
    private inner class ResendTimer : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            setResendText(ResUtils.formatAppString(R.string.get_again, millisUntilFinished / 1000), false)
        }

        override fun onFinish() {
            setResendText(ResUtils.getAppString(R.string.resend), true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentDoubleVerifyEmailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        // The timer is cancelled before the view goes, so no later tick writes to a destroyed
        // viewBinding.
        resendTimer.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initCaptcha()
    }

    private fun initViews() {
        // params is lateinit, so updateLoginButton, requestVerifyCode and initCaptcha would throw
        // if they ran before this line.
        params = LoginDialogHelper.parseBundle(arguments)

        viewBinding.tvAccount.text = getString(R.string.funding_account_s, params.clientId)
        viewBinding.emailInputView.apply {
            // Only the masked address is shown and the field is locked. params.email keeps the
            // full address used for sending.
            editText.setText(CommonUtils.maskEmail(params.email))
            editText.isEnabled = false
            hideClearView()

            viewBinding.emailInputView.setAfterTextChangeListener { updateLoginButton() }
        }
        viewBinding.codeInputView.apply {
            setAfterTextChangeListener { updateLoginButton() }
            setTextBtnClickListener { requestVerifyCode() }
        }
        // Log in with the entered code when the button is clicked
        viewBinding.btnLogin.clicks()
            .throttleFirst(300L, TimeUnit.MILLISECONDS)
            .subscribe(object : RxObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    LoginDialogHelper.login(baseActivity, params, viewBinding.codeInputView.inputString)
                }
            })
    }

    private fun updateLoginButton() {
        // This checks params.email rather than the masked field, so its value never changes after
        // parsing and only the code input can toggle the button.
        val emailEnable = !TextUtils.isEmpty(params.email)
        val codeEnabled = !TextUtils.isEmpty(viewBinding.codeInputView.inputString)
        viewBinding.btnLogin.isEnabled = emailEnable && codeEnabled
    }

    private fun requestVerifyCode() {
        // If either value is empty, nothing is sent and the user gets no feedback.
        if (params.clientId.isNotEmpty() && params.email.isNotEmpty()) {
            AccountHelper.sendSelectedEmailCaptcha(params.clientId, params.email, 5, resendTimer, baseActivity,
                    viewBinding.codeInputView.textBtn)
        }
    }

    private fun setResendText(btnText: String, clickable: Boolean) {
        with(viewBinding.codeInputView.textBtn) {
            // An empty btnText hides the button entirely instead of showing a blank one.
            visibility = if (btnText.isNotEmpty()) View.VISIBLE else View.GONE
            text = btnText
            isEnabled = clickable

            val textColor = if (clickable) R.color.textColorPrimary else R.color.dark_third_text_color
            setTextColor(ContextCompat.getColor(context, textColor))
        }
    }

    private fun initCaptcha() {
        // When the email is empty the button label is left as set in the layout.
        if (params.email.isNotEmpty()) {
            setResendText(getString(R.string.get_captcha), true)
        }

        // Fill in the captcha when one arrives on the bus
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObserver<CaptchaResponse>() {
                    override fun onNext(captchaResponse: CaptchaResponse) {
                        viewBinding.codeInputView.editText.setText(captchaResponse.captcha)
                    }
                })

        // The automatic send comes after the bus subscription, so a captcha posted in reply is
        // already observed.
        if (params.autoSendOtpCode) {
            requestVerifyCode()
        }
    }
}
