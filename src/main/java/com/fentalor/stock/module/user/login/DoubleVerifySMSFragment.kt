/*
 * Runs the SMS step of a two-factor login. The phone number from the incoming form state is shown
 * read-only, the user requests and types a code, and the login button submits the form together
 * with that code. newInstance packs a LoginFormState into arguments, and setupViews rebuilds
 * params from them, so params exists before observeCaptcha or sendVerifyCode read it. One
 * 60-second CountDownTimer drives the resend button text, is handed to
 * AccountHelper.sendPhoneCaptcha, and is cancelled with the view. While the view lives,
 * CaptchaResponse events from the app's Rx bus fill the code field.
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
import com.trello.rxlifecycle4.android.FragmentEvent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentDoubleVerifySmsBinding
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.response.CaptchaResponse
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.jakewharton.rxbinding4.view.clicks

class DoubleVerifySMSFragment : BaseFragment() {
    companion object {
        fun newInstance(params: LoginFormState): DoubleVerifySMSFragment {
            val fragment = DoubleVerifySMSFragment()
            // setupViews reads these back through LoginDialogHelper.parseBundle, so a key renamed
            // here must also be renamed there.
            val args = bundleOf(
                "key_mode" to params.loginMode,
                "key_otpType" to params.otpType,
                "key_clientId" to params.clientId,
                "key_area_code" to params.areaCode,
                "key_phone" to params.phone,
                "key_account" to params.account,
                "key_entry_password" to params.entryPassword,
                "key_userType" to params.userType,
                "key_autoSendOtpCode" to params.autoSendOtpCode,
            )
            fragment.arguments = args
            return fragment
        }

    }

    // 60-second resend countdown, ticking once per second
    private val countDownTimer = object : CountDownTimer(60 * 1000L, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 45,300 ms left shows 45 on a disabled button.
            val remainingSeconds = millisUntilFinished / 1000
            val text = ResUtils.formatAppString(
                R.string.get_again,
                remainingSeconds
            )
            setTextButtonState(text, false)
        }

        override fun onFinish() {
            // Re-enables the button with the resend label once the full 60 seconds have run.
            setTextButtonState(ResUtils.getAppString(R.string.resend), true)
        }
    }

    private lateinit var viewBinding: FragmentDoubleVerifySmsBinding
    private lateinit var params: LoginFormState


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentDoubleVerifySmsBinding.inflate(inflater, container, false)
        viewBinding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Cancelling first stops ticks from reaching setTextButtonState after this view is gone.
        countDownTimer.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order matters: setupViews assigns the lateinit params, and observeCaptcha reads it,
        // so swapping them throws UninitializedPropertyAccessException.
        setupViews()
        observeCaptcha()
    }


    private fun setupViews() {
        params = LoginDialogHelper.parseBundle(arguments)

        val phoneView = viewBinding.phoneInputView
        phoneView.setAreaCode(params.areaCode)
        phoneView.areaCodeContainer.isEnabled = false
        phoneView.editText.setText(params.phone)
        phoneView.editText.isEnabled = false
        phoneView.clearView.visibility = View.GONE

        // The phone text is set above, before this listener is attached, so the first button
        // update comes from typing the code.
        phoneView.setAfterTextChangeListener {
            updateLoginButtonState()
        }

        viewBinding.codeInputView.setAfterTextChangeListener {
            updateLoginButtonState()
        }
        viewBinding.codeInputView.setTextBtnClickListener {
            sendVerifyCode()
        }

        // throttleFirst keeps only the first tap in any 300 ms window, so a double tap sends a
        // single login.
        viewBinding.btnLogin.clicks()
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe(object : RxObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    LoginDialogHelper.login(
                        baseActivity,
                        params,
                        viewBinding.codeInputView.inputString
                    )
                }
            })
    }


    private fun updateLoginButtonState() {
        val phone = viewBinding.phoneInputView.inputString
        val code = viewBinding.codeInputView.inputString
        // Both fields must be non-empty, e.g. a filled phone with an empty code leaves login
        // disabled.
        viewBinding.btnLogin.isEnabled = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)
    }

    /**
     * Throws ClassCastException if the host activity is not a BaseActivity.
     */
    private val baseActivity: BaseActivity get() = mActivity as BaseActivity

    private fun sendVerifyCode() {
        // Without both an area code and a phone number nothing is sent, and the button state is
        // left unchanged.
        if (params.areaCode.isNotEmpty() && params.phone.isNotEmpty()) {
            AccountHelper.sendPhoneCaptcha(
                params.areaCode,
                params.phone,
                108,
                countDownTimer,
                baseActivity,
                viewBinding.codeInputView.textBtn,
                params.userType == 1,
            )
        }
    }

    private fun setTextButtonState(text: String, enable: Boolean) {
        val button = viewBinding.codeInputView.textBtn
        // An empty label hides the button entirely instead of showing a blank one.
        button.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        button.text = text
        button.isEnabled = enable
        val colorRes = if (enable) R.color.textColorPrimary else R.color.dark_third_text_color
        button.setTextColor(
            ContextCompat.getColor(button.context, colorRes)
        )
    }


    private fun observeCaptcha() {
        // The initial label is set only when a number exists to send to; otherwise the button
        // keeps its layout state.
        if (params.areaCode.isNotEmpty() && params.phone.isNotEmpty()) {
            setTextButtonState(getString(R.string.get_captcha), true)
        }
        // Binding to DESTROY_VIEW stops writes into viewBinding once the view is gone, and
        // observeOn puts setText on the main thread.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, CaptchaResponse::class.java)
            .compose(bindUntilEvent<CaptchaResponse>(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<CaptchaResponse>() {
                override fun onNext(captchaResponse: CaptchaResponse) {
                    viewBinding.codeInputView.editText.setText(captchaResponse.captcha)
                }
            })


        // This send happens after the bus subscription, so a CaptchaResponse posted in reply can
        // still fill the code field.
        if (params.autoSendOtpCode) {
            sendVerifyCode()
        }
    }
}
