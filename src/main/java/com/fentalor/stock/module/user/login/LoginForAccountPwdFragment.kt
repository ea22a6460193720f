/*
 * Runs the fund-account and password login screen: onCreateView inflates the binding, then
 * onViewCreated wires every control through initView. Both text fields report each edit to
 * onLoginInputChanged, which enables the login button only when the account and password are both
 * non-empty. A throttled login tap asks for policy consent if the checkbox is clear, then doLogin
 * transforms the password and calls loginFundAccount. On one error code with DIRECT_LOGIN enabled,
 * it routes to phone binding; after that succeeds it stores the account for biometric login and
 * closes the host activity with RESULT_OK.
 */
package com.fentalor.stock.module.user.login

import account.AccountTypeConfig
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.biometric.BiometricLoginManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentLoginAccountPwdBinding
import com.fentalor.stock.module.user.FundAccountForgetPasswordActivity
import com.fentalor.stock.module.user.LoginBindPhoneActivity
import com.fentalor.stock.module.user.login.LoginAction.loginFundAccount
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.common.rx.RxObserver
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.nav.GotoIntentResolver
import com.jakewharton.rxbinding4.view.clicks
import app.feature2.TradeFeature
import java.util.concurrent.TimeUnit

class LoginForAccountPwdFragment : BaseLoginFragment() {
    /**
     * Set in onCreateView; every other member reads it, so none of them may run before the view is
     * created.
     */
    private lateinit var viewBinding: FragmentLoginAccountPwdBinding
    /**
     * Read fresh from the input on each access, so it reflects the current text rather than a
     * cached copy.
     */
    private val fundAccount: String
        get() = viewBinding.etFundAccount.inputString

    private val password: String
        get() = viewBinding.passwordInput.inputString

    private fun initView(vb: FragmentLoginAccountPwdBinding) {
        // Both fields get the same watcher, and only afterTextChanged does anything.
        listOf(vb.etFundAccount.editText, vb.passwordInput.editText).forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    onLoginInputChanged()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }
            })
        }
        // Prefills the account kept by the login view model and moves the cursor to its end, so a
        // 6-character account gives selection 6.
        if (loginVm.account.isNotEmpty()) {
            vb.etFundAccount.editText.setText(loginVm.account)
            vb.etFundAccount.editText.setSelection(loginVm.account.length)
        }
        // The hint, the example text and the open-account link all depend on the same comparison
        // against this type's code.
        val acctType = AccountTypeConfig.SHIFU
        if (50 == acctType.code) {
            vb.etFundAccount.setHintText(R.string.please_enter_your_security_account_with_numbers)
        }
        vb.tvAccountInputEg.visibility =
            if (50 == acctType.code) View.VISIBLE else View.GONE
        vb.tvOpenAccount.visibility =
            if (50 == acctType.code) View.VISIBLE else View.GONE
        vb.tvOpenAccount.setOnClickListener {
            GotoIntentResolver.canHandle(
                it.context,
                "fentaLor-goto://main_trade"
            )
        }
        // Hidden when DIRECT_LOGIN is on. Clicks are throttled to the first one in each 500 ms, so
        // a double tap opens only one flow.
        vb.tvForgetPassword.visibility =
            if (isAllFeaturesEnabled(TradeFeature.DIRECT_LOGIN)) View.GONE else View.VISIBLE
        vb.tvForgetPassword.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(object : RxObserver<Unit>() {
                override fun onNext(t: Unit) {
                    onForgetPasswordClick()
                }
            })
        vb.policyLayout.apply {
            tvPolicy.setText(R.string.login_privacy_tips)
            // Tapping the tip text flips the checkbox, just as tapping the box itself would.
            tvPolicy.setOnClickListener { cbPolicy.isChecked = !cbPolicy.isChecked }
            loginVm.bindAgreementLinks(tvPolicy)
            // The checkbox starts from loginVm.loading, or false when that is null. It then stays
            // in step both ways: each toggle calls setLoading, and each new value observed is
            // written back to the box.
            cbPolicy.isChecked = loginVm.loading.value ?: false
            cbPolicy.setOnCheckedChangeListener { _, isChecked ->
                loginVm.setLoading(
                    isChecked
                )
            }

            loginVm.loading.observe(viewLifecycleOwner) { cbPolicy.isChecked = it }
        }

        // This is set after the prefill above, so the button starts disabled even though setText
        // already fired the watcher. It stays disabled until the next edit leaves both fields
        // non-empty.
        vb.btnLogin.isEnabled = false
        vb.btnLogin.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Without consent, the dialog's confirm callback ticks the box before logging in,
                // so a later tap skips the dialog.
                if (!vb.policyLayout.cbPolicy.isChecked) {
                    showPolicyTipsDialog {
                        vb.policyLayout.cbPolicy.isChecked = true
                        doLogin()
                    }
                } else {
                    doLogin()
                }
            }

        initAuthHistoryLoginUsers(vb.etFundAccount)
    }

    private fun onForgetPasswordClick() {
        // If either 2FA feature is on, the reset screen opens with the typed account; otherwise a
        // dialog points the user to customer service.
        if (isAnyFeatureEnabled(
                TradeFeature.SETTING_LOGIN2FA_SMS_VERIFICATION,
                TradeFeature.SETTING_LOGIN2FA_MAIL_VERIFICATION
            )
        ) {
            FundAccountForgetPasswordActivity.start(
                requireBaseActivity(),
                fundAccount
            )
        } else {
            DialogUtils.showDialogWithCancel(
                mActivity, getString(R.string.contact_us_to_find_pwd_tips), getString(R.string.customer_service),
                { AccountHelper.showContactDialog(requireBaseActivity()) }, getString(R.string.cancel), null
            )
        }
    }

    private fun doLogin() {
        // Returns quietly when the fragment has no base activity.
        val activity = baseActivityOrNull ?: return
        val account = fundAccount
        // The transformed value, not the typed password, is sent to login and later stored for
        // biometric login.
        val transformedPassword = StringHelper.transform(password)
        activity.loginFundAccount(
            account,
            transformedPassword!!,
            otherErrorCallback = { code, msg ->
                // The account needs a bound phone before the login can finish
                if (code == 300122 && isAllFeaturesEnabled(
                        TradeFeature.DIRECT_LOGIN
                    )
                ) {
                    val intent = Intent(activity, LoginBindPhoneActivity::class.java).apply {
                        putExtra("key_service_type", 6)
                        putExtra("key_account", account)
                    }

                    // Only RESULT_OK continues; any other result leaves the user on this screen.
                    activity.startActivityForResult(intent) { _, _, result, _ ->
                        if (result == Activity.RESULT_OK) {
                            BiometricLoginManager.updateFundAccountOnly(account, transformedPassword)
                            // The activity is finished with RESULT_OK only from inside this
                            // callback.
                            BiometricLoginManager.checkBiometricOnResume(activity) {
                                activity.setResult(Activity.RESULT_OK)
                                activity.finish()
                            }
                        }
                    }
                } else {
                    // Every other error is shown as a toast carrying its message.
                    DialogUtils.showSimpleToast(msg)
                }
            })
    }

    /**
     * Called by both text watchers.
     */
    override fun onLoginInputChanged() {
        val account = fundAccount
        val password = password
        viewBinding.btnLogin.isEnabled = account.isNotEmpty() && password.isNotEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        viewBinding = FragmentLoginAccountPwdBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * initView runs here, after super, because it observes with viewLifecycleOwner, which exists
     * only once the view has been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(viewBinding)
    }
}
