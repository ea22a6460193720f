/*
 * Shows a six-digit time-based one-time code in a bottom sheet. The code is computed with
 * HMAC-SHA1 over 30-second steps from the signed-in user's swToken. When the view is created it
 * shows the current code and starts a CountDownTimer that runs until the current 30-second window
 * ends. Each tick refreshes the code and a seconds label; when the timer finishes, the retry
 * button is enabled, and tapping it starts the next window. The timer is cancelled in
 * onDestroyView and onDismiss so that ticks stop writing to the binding once the view is gone.
 */
package com.fentalor.stock.module.user.wiget

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fentalor.stock.R
import com.fentalor.stock.databinding.DialogFlowSecurityCodeBinding
import com.fentalor.stock.utils.ResUtils
import com.warrenstrange.googleauth.GoogleAuthenticator
import com.warrenstrange.googleauth.GoogleAuthenticatorConfig
import com.warrenstrange.googleauth.HmacHashFunction
import com.yx.basic.common.SingleManager
import java.util.Locale

class FlowSecurityCodeDialog : BottomSheetDialogFragment() {

    companion object

    private lateinit var binding: DialogFlowSecurityCodeBinding

    private var countDownTimer: CountDownTimer? = null

    /**
     * Built on first access and reused; its 30000 ms step matches the length of the timer's window
     * below.
     */
    private val generatorLazy = lazy {
        GoogleAuthenticator(
            GoogleAuthenticatorConfig.GoogleAuthenticatorConfigBuilder().setHmacHashFunction(HmacHashFunction.HmacSHA1)
                .setCodeDigits(6).setTimeStepSizeInMillis(30000L).build()
        )
    }

    /**
     * 动态验证码
     */
    private val generator: GoogleAuthenticator
        get() = generatorLazy.value

    /**
     * Read from SingleManager on every access, so a changed token is used for the next code.
     */
    private val userToken: String?
        get() {
            val userInfo = SingleManager.getUserInfo()
            return userInfo.swToken
        }

    private fun createTimer(userToken: String): CountDownTimer {
        // Remaining time in the current 30-second window: if now % 30000 = 12000, the timer runs
        // 18000 ms and ends when the code changes.
        val millisInFuture = 30000L - System.currentTimeMillis() % 30000L
        return object : CountDownTimer(millisInFuture, 1000L) {
            override fun onFinish() {
                binding.btnRetry.apply {
                    isEnabled = true
                    text = ResUtils.getAppString(R.string.retry_mobile_security_code)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                binding.tvSecurityCode.text = generateCode(generator, userToken)
                // Rounds up to whole seconds, so 17400 ms left shows 18.
                val value = millisUntilFinished / 1000 + 1
                binding.btnRetry.apply {
                    isEnabled = false
                    text = "${ResUtils.getAppString(R.string.retry_mobile_security_code)}(${value})"
                }
            }
        }
    }

    private fun generateCode(
        generator: GoogleAuthenticator,
        userToken: String?
    ): String {
        // A missing or blank token yields an empty string instead of a code.
        if (userToken.isNullOrBlank()) {
            return ""
        }
        val code = generator.getTotpPassword(userToken)
        // Pads to six digits, so 4213 becomes 004213; the fixed locale keeps the digits
        // independent of the device locale.
        return "%06d".format(Locale.CHINA, code)
    }

    private fun startCountdown() {
        val userToken = userToken
        // Without a token no timer is started and the retry button is left untouched.
        if (userToken.isNullOrBlank()) return
        val timer = createTimer(userToken)
        countDownTimer = timer
        countDownTimer?.start()
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogFlowSecurityCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cancelTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvSecurityCode.text = generateCode(generator, userToken)
        binding.btnRetry.setOnClickListener {
            startCountdown()
        }
        // 默认开启倒计时
        startCountdown()
    }
}
