/*
 * Runs the phone-number-and-password login screen: a login click first requires the policy
 * checkbox, then asks PhoneCheckPresenter to check the phone, and the presenter's listener sets
 * isOrg and calls login. login sends the transformed password through loginByPhone and turns each
 * failure code into a dialog or toast. Several of those dialogs open the captcha or reset-password
 * screens, and their result callbacks may finish the host activity. Every input getter reads
 * viewBinding, which exists only after onCreateView, so they must not be called before that.
 */
package com.fentalor.stock.module.user.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentLoginPhonePwdBinding
import com.fentalor.stock.module.user.CaptchaActivity
import com.fentalor.stock.module.user.ResetPasswordPhoneActivity
import com.fentalor.stock.module.user.login.LoginAction.loginByPhone
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.StringHelper
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.response.CheckPhoneResp
import com.yx.basic.model.http.engine.base.BaseResponse
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

class LoginForPhonePwdFragment : BaseLoginFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentLoginPhonePwdBinding
    /**
     * Set by the presenter listener just before each login call, then sent both to loginByPhone
     * and as the key_is_org extra to the captcha screen.
     */
    private var isOrg = false
    /**
     * Created in initPresenter during onViewCreated; the click handler calls it null-safely.
     */
    private var presenter: PhoneCheckPresenter? = null

    /**
     * These getters read the live views on every access, so each call returns whatever is typed at
     * that moment.
     */
    private val phoneNumber: String
        get() = viewBinding.etPhoneNumber.inputString

    private val password: String
        get() = viewBinding.passwordInput.inputString

    private val areaCode: String
        get() = viewBinding.etPhoneNumber.areaCode

    private var lastStopTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = FragmentLoginPhonePwdBinding.inflate(
            inflater,
            container,
            false,
        )
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Every resume overwrites the phone field with the area code and number held in loginVm.
        fillPhoneInput()
    }

    private fun fillPhoneInput() {
        viewBinding.etPhoneNumber.apply {
            areaCode = loginVm.areaCode
            editText.setText(loginVm.phoneNumber)
            // Puts the cursor at the end of the number that was just set.
            editText.setSelection(loginVm.phoneNumber.length)
        }
    }

    /**
     * lastStopTime starts at 0, so the first start always clears the password. Later, a stop at
     * time t followed by a start at t+90000 keeps it, while a start at t+130000 clears it, since
     * the limit is 120000 ms.
     */
    override fun onStart() {
        super.onStart()
        // clear the password after two minutes in the background
        if (System.currentTimeMillis() - lastStopTime > 2 * 60 * 1000) {
            viewBinding.passwordInput.editText.setText("")
        }
    }

    override fun onStop() {
        super.onStop()
        lastStopTime = System.currentTimeMillis()
    }

    /**
     * Login is enabled only when both fields are non-empty; a filled phone with an empty password
     * leaves the button disabled.
     */
    override fun onLoginInputChanged() {
        viewBinding.btnLogin.isEnabled = phoneNumber.isNotEmpty() && password.isNotEmpty()
    }

    /**
     * Used for code 300705. It shows the message with a cancel button and a confirm button
     * relabelled as captcha login. Confirm opens CaptchaActivity with the same extras as
     * startCaptchaActivity. It does nothing if no activity is attached.
     */
    private fun showLoginDialog(message: String?) {
        val activity = baseActivityOrNull ?: return
        val dialog = DialogUtils.createCustomDialog(activity, R.layout.no_login_pwd_dialog, false)
        dialog.findViewById<TextView>(R.id.content_tv).text = message
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tv_confirm).apply {
            setText(R.string.captcha_login)
            setOnClickListener {
                dialog.dismiss()
                val intent = Intent(activity, CaptchaActivity::class.java).apply {
                    putExtra("key_service_type", 3)
                    putExtra("key_area_code", areaCode)
                    putExtra("key_phone", phoneNumber)
                    putExtra("key_is_org", isOrg)
                }
                // Only RESULT_OK passes the result up, finishes the host, then may jump to account
                // opening; any other result leaves this screen open.
                activity.startActivityForResult(intent) { _, _, resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        activity.setResult(resultCode)
                        activity.finish()
                        AccountHelper.jumpToOpenAccountIfNeeded(activity)
                    }
                }
            }
        }
    }

    private fun login() {
        // Copies each getter into a local, so every input is read once per attempt.
        val areaCode = areaCode
        val phone = phoneNumber
        val pwd = password
        // With no attached activity the method returns before any request is sent.
        val activity = baseActivityOrNull ?: return

        // Only the output of StringHelper.transform is passed on, never the raw password.
        activity.loginByPhone(
            areaCode,
            phone,
            StringHelper.transform(pwd),
            isOrg,
        ) { code, msg ->
            if (code == 300701) {
                // Code 300701 offers a register button that leads to the captcha screen.
                DialogUtils.showDialogWithCancel(
                    requireBaseActivity(),
                    getString(R.string.phone_number_no_register),
                    getString(R.string.go_to_register),
                    { startCaptchaActivity() },
                    getString(R.string.cancel),
                    null,
                )
            } else if (code == 300702) {
                // Code 300702 shows the server message with a button that opens the reset-password
                // screen.
                DialogUtils.showDialogWithCancel(
                    requireBaseActivity(),
                    msg,
                    getString(R.string.find_password),
                    { startResetPasswordActivity() },
                    getString(R.string.close),
                    null,
                )
            } else if (code == 300102) {
                // Code 300102 only shows the message with an acknowledgement button and no
                // follow-up action.
                DialogUtils.showDialogWithSubtitle(
                    requireBaseActivity(),
                    msg,
                    null,
                    getString(R.string.i_know),
                )
            } else if (code == 300705) {
                showLoginDialog(msg)
            } else if (
                code == 300706 ||
                code == 300707
            ) {
                // Codes 300706 and 300707 share one prompt whose action button leads to the
                // captcha screen.
                DialogUtils.showDialogWithTexts(
                    requireBaseActivity(),
                    getString(R.string.warm_prompt),
                    getString(R.string.captcha_login_to_activate),
                    getString(R.string.to_activate),
                    { startCaptchaActivity() },
                    getString(R.string.cancel),
                    null,
                    false,
                )
            } else if (code == 108000 ||
                code == 108007 ||
                code == 108008 ||
                code == 108009 ||
                code == 108010 ||
                code == 108011 ||
                code == 108014 ||
                code == 108015
            ) {
                // For this group of codes the server message is ignored and a fixed network-error
                // string is shown instead.
                DialogUtils.showSimpleToastRes(R.string.network_error_try_again)
            } else {
                // Any code not matched above shows the message as a plain toast.
                DialogUtils.showSimpleToast(msg)
            }
        }
    }

    private fun startCaptchaActivity() {
        val activity = baseActivityOrNull ?: return
        // Service type 3 and these extras are the same values that showLoginDialog sends.
        val intent = Intent(activity, CaptchaActivity::class.java).apply {
            putExtra(
                "key_service_type",
                3,
            )
            putExtra("key_area_code", areaCode)
            putExtra("key_phone", phoneNumber)
            putExtra("key_is_org", isOrg)
        }

        activity.startActivityForResult(intent) { _, _, resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode)
                activity.finish()
                AccountHelper.jumpToOpenAccountIfNeeded(activity)
            }
        }
    }

    private fun startResetPasswordActivity() {
        val activity = baseActivityOrNull ?: return
        val intent = Intent(activity, ResetPasswordPhoneActivity::class.java).apply {
            putExtra("key_area_code", areaCode)
            putExtra("key_phone", phoneNumber)
        }

        // RESULT_OK and -100 both finish the host with that result code. 401 writes the returned
        // phone back into the input. Any other result is ignored.
        activity.startActivityForResult(intent) { _, _, resultCode, data ->
            when (resultCode) {
                Activity.RESULT_OK, -100 -> {
                    activity.setResult(resultCode)
                    activity.finish()
                }
                401 -> {
                    // An empty or missing area code keeps the current one.
                    data?.getStringExtra("key_area_code")?.takeIf { it.isNotEmpty() }?.let {
                        viewBinding.etPhoneNumber.areaCode = it
                    }
                    // A missing phone extra clears the field, and the cursor then sits at position
                    // 0.
                    val newPhone = data?.getStringExtra("key_phone") ?: ""
                    viewBinding.etPhoneNumber.editText.setText(newPhone)
                    viewBinding.etPhoneNumber.editText.setSelection(newPhone.length)
                }
            }
        }
    }

    private fun initPresenter() {
        // Both found callbacks set isOrg and then log in, so login runs only after the phone check
        // calls back.
        presenter = PhoneCheckPresenter(requireBaseActivity()).apply {
            listener = object : PhoneCheckPresenter.PhoneCheckListener {
                override fun onOrgUserFound() {
                    isOrg = true
                    login()
                }

                override fun onNormalUserFound() {
                    isOrg = false
                    login()
                }

                override fun interceptResponse(response: BaseResponse<CheckPhoneResp>): Boolean {
                    return false
                }
            }
        }
    }

    private fun initViews(binding: FragmentLoginPhonePwdBinding) {
        initPresenter()

        // 监听输入变化
        binding.passwordInput.setAfterTextChangeListener {
            onLoginInputChanged()
        }
        // 政策提示
        binding.policyLayout.apply {
            tvPolicy.setText(R.string.login_privacy_tips)
            // Tapping the text toggles the checkbox, which fires the checked-change listener
            // below.
            tvPolicy.setOnClickListener {
                cbPolicy.isChecked = !cbPolicy.isChecked
            }
            loginVm.bindAgreementLinks(tvPolicy)
            // The checkbox and loginVm.loading mirror each other: the box starts from the current
            // value, or false if it is null, and both sides push changes to the other.
            // CompoundButton notifies only when its state actually changes, so the echo back from
            // the observer stops there.
            cbPolicy.isChecked = loginVm.loading.value ?: false
            cbPolicy.setOnCheckedChangeListener { _, isChecked ->
                loginVm.setLoading(isChecked)
            }
            loginVm.loading.observe(viewLifecycleOwner, {
                cbPolicy.isChecked = it
            })
        }
        // 忘记密码
        binding.tvForgetPassword.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(object : RxObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    val intent = Intent(mActivity, ResetPasswordPhoneActivity::class.java).apply {
                        putExtra("key_phone", phoneNumber)
                        putExtra(
                            "key_area_code",
                            areaCode,
                        )
                    }
                    // Unlike startResetPasswordActivity, this path ignores result 401, so the
                    // phone field is not refilled.
                    baseActivityOrNull?.startActivityForResult(intent) { _, _, resultCode, _ ->
                        if (resultCode == Activity.RESULT_OK || resultCode == -100) {
                            activity?.setResult(resultCode)
                            activity?.finish()
                        }
                    }
                }
            })
        // 登录
        binding.btnLogin.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(object : RxObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    // When the policy is unchecked, the tips dialog's callback ticks the box and
                    // then runs the phone check; otherwise the check runs at once.
                    if (!binding.policyLayout.cbPolicy.isChecked) {
                        showPolicyTipsDialog {
                            binding.policyLayout.cbPolicy.isChecked = true
                            presenter?.checkPhone(areaCode, phoneNumber)
                        }
                    } else {
                        presenter?.checkPhone(areaCode, phoneNumber)
                    }
                }
            })
        bindPhoneInputView(viewBinding.etPhoneNumber)
    }

    /**
     * viewBinding was already inflated in onCreateView, so initViews can bind listeners here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(viewBinding)
    }
}
