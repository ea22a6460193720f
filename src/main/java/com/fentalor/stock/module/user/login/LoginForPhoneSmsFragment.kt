/*
 * Drives login by phone number and SMS. The user enters an area code and number and must accept
 * the privacy policy. Pressing the login button asks PhoneCheckPresenter to check the phone, and
 * its listener opens CaptchaActivity flagged as an org user or a normal user. On RESULT_OK the
 * user is saved through LoginAction, any pending intents held by the host activity are relaunched,
 * and the activity finishes with RESULT_OK. The policy checkbox and the inputs are mirrored
 * through the shared loginVm, which refills the fields on every resume.
 */
package com.fentalor.stock.module.user.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.bean.ValueMapBean
import com.fentalor.stock.databinding.FragmentLoginPhoneSmsBinding
import com.fentalor.stock.module.user.CaptchaActivity
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.response.CheckPhoneResp
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger2
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

// package: com.fentalor.stock.module.user.login
class LoginForPhoneSmsFragment : BaseLoginFragment() {

    private lateinit var viewBinding: FragmentLoginPhoneSmsBinding

    /**
     * Built once on first use, then sent unchanged with every captcha launch as the
     * "key_privacy_code" extra, with all four flags set to 1.
     */
    private val privacyParams by lazy {
        ValueMapBean().apply {
            values = mapOf(
                "phoneSet" to 1,
                "smsSet" to 1,
                "emailSet" to 1,
                "mailSet" to 1
            )
        }
    }

    /**
     * Nullable, so the click handler's safe calls do nothing until initPresenter has assigned it.
     */
    private var presenter: PhoneCheckPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = FragmentLoginPhoneSmsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // 每次 onResume 从 ViewModel 回填输入框
        restoreInputState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(viewBinding)
    }

    private fun initViews(binding: FragmentLoginPhoneSmsBinding) {
        // Must run before the button is wired, since every click goes through presenter.
        initPresenter()

        binding.policyLayout.run {
            tvPolicy.setText(R.string.login_privacy_tips)
            tvPolicy.setOnClickListener { 
                // Tapping the text flips the checkbox, which fires the change listener below and
                // so also updates loginVm.
                cbPolicy.apply { isChecked = !isChecked }
            }
            loginVm.bindAgreementLinks(tvPolicy)
            // The checkbox state lives in loginVm.loading, so it survives view recreation; a null
            // value counts as unchecked.
            cbPolicy.isChecked = loginVm.loading.value ?: false
            cbPolicy.setOnCheckedChangeListener { _, isChecked ->
                loginVm.setLoading(isChecked)
            }

            // Two-way sync between LiveData and checkbox; the loop ends because a CompoundButton
            // only notifies its listener when the checked state really changes.
            loginVm.loading.observe(viewLifecycleOwner) { isChecked ->
                cbPolicy.isChecked = isChecked
            }
        }

        // 500ms 内的重复点击只处理第一次
        binding.btnLogin.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(object : RxObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    if (!binding.policyLayout.cbPolicy.isChecked) {
                        // When the policy is unchecked, the dialog's confirm callback ticks it
                        // before checking the phone, so checkPhone never runs with the policy
                        // unaccepted.
                        showPolicyTipsDialog {
                            binding.policyLayout.cbPolicy.isChecked = true
                            presenter?.checkPhone(getAreaCode(), getPhoneNumber())
                        }
                    } else {
                        presenter?.checkPhone(getAreaCode(), getPhoneNumber())
                    }
                }
            })

        bindPhoneInputView(viewBinding.etPhoneNumber)
    }

    /**
     * 启动验证码页面
     */
    private fun startCaptcha(isOrgUser: Boolean) {
        val intent = Intent(mActivity, CaptchaActivity::class.java).apply {
            putExtra("key_service_type", 3)
            putExtra("key_area_code", getAreaCode())
            putExtra("key_phone", getPhoneNumber())
            putExtra("key_encrypt_phone", true)
            putExtra("key_privacy_code", privacyParams)
            putExtra("key_is_org", isOrgUser)
        }
        // Only RESULT_OK completes the login; any other result code leaves the user on this screen
        // to retry.
        baseActivityOrNull?.startActivityForResult(intent) { _, _, resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                // loginMode is 1 for an org user and 0 otherwise; the account field is left empty
                // for phone logins.
                LoginAction.saveLoginUser(LoginUser(if (isOrgUser) 1 else 0, getAreaCode(), getPhoneNumber(), ""))
                finishWithResult()
            }
        }
    }

    /**
     * 初始化 Presenter
     */
    private fun initPresenter() {
        presenter = PhoneCheckPresenter(requireBaseActivity()).apply {
            listener = object : PhoneCheckPresenter.PhoneCheckListener {
                override fun onOrgUserFound() {
                    startCaptcha(true)
                }
                override fun onNormalUserFound() {
                    startCaptcha(false)
                }
                // Returning false lets the presenter handle every response itself.
                override fun interceptResponse(res: BaseResponse<CheckPhoneResp>): Boolean {
                    return false
                }
            }
        }
    }

    /**
     * 登录成功，回调结果并关闭页面
     */
    private fun finishWithResult() {
        // Pending intents are started before this activity finishes, so the next screen is
        // launched from it.
        launchPendingIntents()
        AccountHelper.jumpToOpenAccountIfNeeded(requireBaseActivity())
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun getAreaCode(): String = viewBinding.etPhoneNumber.getAreaCode()

    private fun getPhoneNumber(): String = viewBinding.etPhoneNumber.getInputString()

    override fun onLoginInputChanged() {
        val phoneNumber = getPhoneNumber()
        // Only the number is checked; an empty area code still enables the button.
        viewBinding.btnLogin.isEnabled = !TextUtils.isEmpty(phoneNumber)
    }

    /**
     * 启动初始 Activity 携带的 Intent 列表
     */
    private fun launchPendingIntents() {
        val activity = activity ?: return
        val baseIntent = activity.intent
        // The list works as a stack: the last intent is launched and the rest go with it. With [A,
        // B, C], C starts carrying [A, B], and C can then launch B in the same way.
        val pendingIntents = baseIntent?.getParcelableArrayListExtra<Intent>("key_pending_intents") ?: return
        if (pendingIntents.isEmpty()) return
        val nextIntent = pendingIntents.removeAt(pendingIntents.size - 1) ?: return

        val extras = baseIntent.extras
        if (extras != null) {
            // The old list is dropped from the copied extras; if nothing is left, the key is not
            // put back at all.
            extras.remove("key_pending_intents")
            if (pendingIntents.isNotEmpty()) {
                Logger2.log(TAG, "addExtraForFallowIntent size " + pendingIntents.size)
                extras.putParcelableArrayList("key_pending_intents", pendingIntents)
            }
            // Uses the extras' class loader so the Parcelable extras can be unparcelled in the
            // launched screen.
            nextIntent.setExtrasClassLoader(extras.classLoader)
            nextIntent.putExtras(extras)
        }
        // If the target activity is already in the task, the activities above it are cleared.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(nextIntent)
    }

    private fun restoreInputState() {
        val phoneInput = viewBinding.etPhoneNumber
        // Refills both the area code and the number from loginVm, so input survives leaving and
        // returning to the screen.
        phoneInput.setAreaCode(loginVm.areaCode)
        phoneInput.editText.setText(loginVm.phoneNumber)
        // 光标移到末尾
        phoneInput.editText.setSelection(loginVm.phoneNumber.length)
    }
}
