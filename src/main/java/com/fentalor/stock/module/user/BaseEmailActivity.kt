/*
 * Runs an email-change form whose subclass supplies the views, after which onCreate adds input
 * listeners and throttled click streams for submit, resend and help. Confirm is enabled only while
 * email, password and captcha are all non-empty. Resend passes the email, a captcha type taken
 * from codeType, the shared 60-second timer, this activity and the resend view to AccountHelper.
 * Submit sends the email, the transformed password and the captcha through UserLoader, and on
 * success stores the new email and finishes with RESULT_OK. onDestroy cancels the timer.
 */
package com.fentalor.stock.module.user

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.views.AuthInputView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

/**
 * Base class for email-related activities.
 *
 * Subclasses must implement [bindViews] to assign the UI references to the
 * lateinit properties declared here. After [bindViews] is invoked, the base
 * class wires text change listeners, enables/disables the confirm button
 * based on input state, and sets up click handlers.
 */
abstract class BaseEmailActivity<T : ViewBinding> : BaseBindActivity<T>() {

    /** The "resend captcha" text view. */
    protected lateinit var resendSmsTv: TextView

    /** The email input field. */
    protected lateinit var etEmail: AuthInputView

    /** The password input field. */
    protected lateinit var etLoginPassword: AuthInputView

    /** The captcha (verification code) input field. */
    protected lateinit var etCaptcha: AuthInputView

    /** The confirm/submit button. */
    protected lateinit var btConfirm: Button

    /** "Can't get code?" link. */
    protected lateinit var tvCantGetCode: TextView

    /** Email flow type; 1 sends captcha type 3, any other value sends type 4. */
    protected var codeType: Int = 1

    /**
     * Created lazily, so no loader exists until the first submit.
     */
    protected val userLoader: UserLoader by lazy { UserLoader() }

    /**
     * A 60000 ms span with 1000 ms steps gives about one tick per second; the timer is only handed
     * to AccountHelper here and is not started in this class.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60_000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            resendSmsTv.isEnabled = false
            resendSmsTv.setTextColor(ResUtils.getAppColor(R.color.colorTipHint))
            // Remaining time is cut to whole seconds, e.g. 42500 ms shows 42.
            resendSmsTv.text = String.format(getString(R.string.reget_captcha_s), millisUntilFinished / 1000)
        }

        // Re-enables resend and restores the normal colour and label once the minute is over.
        override fun onFinish() {
            resendSmsTv.isEnabled = true
            resendSmsTv.setTextColor(ResUtils.getAppColor(R.color.textColorPrimary))
            resendSmsTv.text = getString(R.string.reget_captcha)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run first, since every line below reads lateinit views that throw if a
        // subclass left them unassigned.
        bindViews()

        val watchers = listOf(etEmail, etLoginPassword, etCaptcha)
        // Each of the three fields re-checks the confirm state after every edit.
        watchers.forEach { it.setAfterTextChangeListener { updateConfirmEnabled() } }

        etCaptcha.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A second watcher on the captcha's inner edit text hides its clear control after
                // each change.
                etCaptcha.hideClearView()
            }
        })

        // Starts disabled because the fields begin empty; only the watchers turn it on.
        btConfirm.isEnabled = false

        // throttleFirst keeps the first click in each 500 ms window and drops the rest, so a quick
        // double tap submits once.
        btConfirm.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { submitEmailChange() }

        resendSmsTv.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { sendCaptcha() }

        tvCantGetCode.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The customer-service address is read at click time and placed into the dialog
                // text.
                val csEmail = TradeConfigManager.getOrganizationInfo().csEmail
                DialogUtils.showTitledDialog(
                    this,
                    getString(R.string.still_cant_get_email_code),
                    getString(R.string.still_cant_get_email_code_desc_pattern, csEmail)
                ) {}
            }
    }

    override fun onDestroy() {
        // Cancelling stops ticks from touching views after the activity is destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }

    /**
     * Subclasses must assign the corresponding UI views to the protected
     * lateinit properties of the base class.
     */
    abstract fun bindViews()

    /** Submits the email change request. */
    private fun submitEmailChange() {
        val captcha = etCaptcha.getInputString()
        val email = etEmail.getInputString()
        val password = StringHelper.transform(etLoginPassword.getInputString())
        // Disabled while the request runs; both the result and error callbacks turn it back on.
        btConfirm.isEnabled = false
        userLoader.changeEmail(email, password, captcha)
            .compose(ActivityObserver(this))
            .subscribe({ response ->
                if (response.isSuccess) {
                    DialogUtils.showErrorToast(getString(R.string.modify_success))
                    // The cached user info gets the new address before the screen closes.
                    SingleManager.getUserInfo().email = email
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    DialogUtils.showErrorToast(response.msg)
                }
                btConfirm.isEnabled = true
            }, {
                btConfirm.isEnabled = true
            })
    }

    private fun sendCaptcha() {
        val email = etEmail.getInputString()
        // An empty email does nothing, leaving the resend view enabled.
        if (email.isNullOrEmpty()) return
        resendSmsTv.isEnabled = false
        AccountHelper.sendEmailCaptcha(email, if (codeType == 1) 3 else 4, countDownTimer, this, resendSmsTv)
    }

    private fun updateConfirmEnabled() {
        val email = etEmail.getInputString()
        val password = etLoginPassword.getInputString()
        val captcha = etCaptcha.getInputString()
        // Only emptiness is checked, so a one-character captcha already enables confirm.
        btConfirm.isEnabled = email.isNotEmpty() && password.isNotEmpty() && captcha.isNotEmpty()
    }
}
