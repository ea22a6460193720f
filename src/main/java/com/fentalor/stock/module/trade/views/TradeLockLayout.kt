/*
 * Builds a lock screen that hides trade content until the user proves identity, either by typing
 * the trade password or through a biometric prompt that releases a stored password. Clicks and
 * input go to companion helpers, which forward to private instance methods. These end either in
 * unlockByPassword, which sends a server request whose reply TradeLoginCallback handles, or in
 * AccountHelper dialogs answered by TradeAuthCallback or an inline callback. Each success path
 * hides the layout and calls onSuccess, and the failure paths call onFail. Whether the 2FA trade
 * setting is on decides the texts, the visible input, the request sent and the stored password
 * slot.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.LayoutTradeLockBinding
import com.fentalor.stock.module.user.TradePwdIdentifyActivity
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.GridPasswordView
import com.jakewharton.rxbinding4.view.clicks
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

open class TradeLockLayout constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * Inflated and attached to this layout on first access, which happens at the start of init, so
     * every later use of binding sees the same views.
     */
    protected val binding: LayoutTradeLockBinding by lazy {
        LayoutTradeLockBinding.inflate(LayoutInflater.from(context), this, true)
    }
    /**
     * Hooks for subclasses; every success path here hides the layout before calling onSuccess, and
     * failure paths call onFail. While null they are skipped.
     */
    protected var onSuccess: (() -> Unit)? = null
    protected var onFail: (() -> Unit)? = null
    /**
     * Assigned when the Observable in init is subscribed, which happens inside the constructor, so
     * after construction onNext on it starts the throttled runBiometricAuth path.
     */
    protected var verifyClickEmitter: ObservableEmitter<Boolean>? = null

    init {
        // Taps within 500 ms of the last handled one are dropped. With no default biometric
        // enrolled only the unavailable dialog appears; otherwise the biometric prompt runs.
        binding.layoutBiometric.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
            object : Consumer<Unit> {
                override fun accept(it: Unit) {
                    if (SecureManager.isNoneEnrolledDefault()) {
                        handleBiometricUnavailable(this@TradeLockLayout)
                        return
                    }
                    onPasswordVerifyRequested(this@TradeLockLayout)
                }
            }
        )
        // Texts and hint follow the 2FA setting as read at construction; refresh does not update
        // them if the setting changes later.
        if (isAllFeaturesEnabled(TradeFeature.SETTING_2FA)) {
            binding.tvTitle.text = ResUtils.getAppString(R.string.unlock_trade_account_title)
            binding.tvVerifyByPassword.text = ResUtils.getAppString(R.string.verify_trade_password)
            binding.etPassword.setHintText(R.string.input_trade_password)
        } else {
            binding.tvTitle.text =
                ResUtils.getAppString(R.string.please_enter_the_securities_account_password_to_unlock)
            binding.tvVerifyByPassword.text =
                ResUtils.getAppString(R.string.securities_account_password_unlocking)
            binding.etPassword.setHintText(R.string.please_enter_the_securities_account_password)
        }

        // Emits false on verifyClickEmitter, which reaches runBiometricAuth with verifyOnly false
        // through the 500 ms throttle.
        binding.tvVerifyByPassword.setOnClickListener { view: View? ->
            onVerifyByPasswordClick(
                this@TradeLockLayout,
                view
            )
        }
        binding.tvForgetPassword.setOnClickListener { v: View? ->
            onForgetPasswordClick(
                context,
                this@TradeLockLayout,
                v
            )
        }
        binding.etPassword.editText
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Confirm is enabled only while the plain field holds at least one character;
                    // after clearInputs the length is 0, so it is disabled.
                    binding.tvTradeLoginConfirm.isEnabled = (s?.length ?: 0) > 0
                }
            })

        binding.tvTradeLoginConfirm.setOnClickListener { v: View? ->
            onLoginConfirmClick(
                this@TradeLockLayout,
                v
            )
        }

        binding.tvCancel.setOnClickListener { v: View? -> onCancelClick(context, v) }
        // The grid input unlocks as soon as it is complete; null or empty input is ignored, and
        // the text is passed through StringHelper.transform before sending, with checkOnly and
        // fromVerify left false.
        binding.etPassword2fa.setOnPasswordChangedListener(object :
            GridPasswordView.OnPasswordChangedListener {
            override fun onInputFinished(psw: String?) {
                if (psw == null || psw.isEmpty()) {
                    return
                }

                unlockByPassword(StringHelper.transform(psw))
            }

            override fun onTextChanged(psw: String?) {

            }
        })

        // Bridges programmatic requests into Rx so that repeated onNext calls within 500 ms start
        // runBiometricAuth only once; the emitted value becomes its verifyOnly argument.
        Observable.create { emitter: ObservableEmitter<Boolean> ->
            this@TradeLockLayout.verifyClickEmitter = emitter
        }
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(value: Boolean) {

                    onBiometricAuthRequest(this@TradeLockLayout, value)
                }
            })
    }

    private fun requestPasswordFocus() {
        binding.etPassword2fa.showKeyboard();
    }

    /**
     * Works only when hosted in a BaseActivity; otherwise nothing happens and no hook is called.
     * With a trade password set it opens the trade password dialog, and without one it offers to
     * create a password through runPasswordFallback.
     */
    private fun runBiometricAuth(verifyOnly: Boolean) {
        val context = context
        val baseActivity = if (context is BaseActivity) context else null
        if (baseActivity != null) {
            if (SingleManager.getUserInfo().isTradePassword) {
                AccountHelper.createTradePwdLoginDialog(
                    baseActivity,
                    verifyOnly,
                    object : AccountHelper.TradeCallback {
                        override fun onFailed(retCode: Int, message: String) {
                            // The interface's own failure handling runs first, then onFail.
                            super.onFailed(retCode, message)
                            onFail?.invoke()
                        }

                        // Same success steps as TradeAuthCallback: record the unlock time, hide
                        // the layout, call onSuccess.
                        override fun onSuccess() {
                            SecureManager.recordUnlockTime()
                            ViewUtils.setVisibleOrGone(this@TradeLockLayout, false)
                            onSuccess?.invoke()
                        }

                    }
                )
            } else {
                AccountHelper.showNoTradePasswordDialog(baseActivity) { runPasswordFallback(baseActivity, this@TradeLockLayout) }
            }
        }
    }

    /**
     * Shown only when the context is an Activity; the dialog's closing action does nothing
     * further.
     */
    private fun showBiometricUnavailableDialog() {
        val context = context
        if (context is Activity) {
            DialogUtils.showTitledDialog(
                context,
                context.getString(R.string.failed_to_open),
                context.getString(R.string.can_not_find_any_biometric_tip)
            ) { }
        }
    }

    private fun showBiometricChangedTips() {
        if (context is Activity) {
            DialogUtils.showTitledDialog(
                context as Activity,
                context.getString(R.string.tips_title),
                context.getString(R.string.face_touch_id_have_change_tips_1),
            ) {  }
        }
    }



    /**
     * 通过 SecureManager 的生物识别取出已保存的交易密码并解锁
     */
    private fun verifyViaSecureManager() {
        // Needs a FragmentActivity host for the prompt; in any other context it returns silently
        // without calling onFail.
        val activity = context as? FragmentActivity ?: return
        SecureManager.showBiometricPrompt(
            activity,
            2,
            1,
            {
                // 生物识别成功，从 SecureManager 获取密码
                // 2FA模式取2FA密码槽，非2FA模式取普通密码槽
                val encryptPassword = if (isAllFeaturesEnabled(TradeFeature.SETTING_2FA)) {
                    SecureManager.getTradePassword2fa()
                } else {
                    SecureManager.getTradePassword()
                }
                // If the stored slot is empty the flow ends here with neither onSuccess nor
                // onFail.
                if (encryptPassword.isNotEmpty()) {
                    // checkOnly=false：解锁流程，fromVerify=true：密码错误时关闭生物识别解锁
                    unlockByPassword(encryptPassword, false, true)
                }
            },
            { errorCode: Int, errorString: String ->
                when (errorCode) {
                    -12 -> { // 生物识别已变更
                        // Turns the biometric switch off and shows the change tip, then refresh
                        // rebuilds the input state.
                        SecureManager.setBiometricLockSwitch(false)
                        onBiometricInvalidated(this@TradeLockLayout)
                        refresh(false)
                    }
                    11 -> { // 无可用的生物识别
                        handleBiometricUnavailable(this@TradeLockLayout)
                    }
                    else -> {
                        DialogUtils.showErrorToast(errorString)
                    }
                }
                // Runs after every error branch, so the host hears of each failed prompt.
                onFail?.invoke()
            }
        )
    }

    /**
     * The layout stays visible only while SecureManager.isTradeSessionValid is true. A failure
     * reading the phone number is swallowed by runCatching, so the rest of the refresh still runs.
     */
    open fun refresh(changeMode: Boolean = false) {


        ViewUtils.setVisibleOrGone(this, SecureManager.isTradeSessionValid)

        runCatching {
            binding.tvPhoneNumber.text = SingleManager.getUserInfo().encryptPhoneNumber
        }

        clearInputs()

        val is2FA = isAllFeaturesEnabled(TradeFeature.SETTING_2FA)
        val isTradePassword = SingleManager.getUserInfo().isTradePassword


        // The biometric entry and the verify text are always hidden here. With 2FA on and a trade
        // password, etPassword and the confirm button show and the grid is invisible. With 2FA
        // off, only the grid shows. With 2FA on and no trade password, both fields and the confirm
        // button show.
        ViewUtils.setVisibleOrGone(binding.layoutBiometric, false)

        ViewUtils.setVisibleOrGone(binding.tvVerifyByPassword, false)

        ViewUtils.setVisibleOrGone(binding.layoutTradePasswordLogin, true)
        ViewUtils.setVisibleOrInvisible(binding.etPassword, is2FA)
        ViewUtils.setVisibleOrInvisible(binding.etPassword2fa, !is2FA || !isTradePassword)
        ViewUtils.setVisibleOrInvisible(binding.tvTradeLoginConfirm, is2FA)

        // With 2FA on but no trade password, the throttled runBiometricAuth path starts and leads
        // to the set-password offer. Otherwise a visible grid gets focus and the keyboard after
        // the current layout pass, via post.
        if (SecureManager.isTradeSessionValid) {
            if (is2FA && !isTradePassword) {
                verifyClickEmitter?.onNext(false)
            } else {
                if (binding.etPassword2fa.visibility == VISIBLE) {
                    binding.etPassword2fa.post { this.requestPasswordFocus() }
                }
            }
        }
    }

    /**
     * Empties both inputs; emptying etPassword also disables the confirm button through the text
     * watcher.
     */
    fun clearInputs() {
        binding.etPassword.editText.setText("")
        binding.etPassword2fa.clear()
    }

    /**
     * @param checkOnly 仅校验密码，成功时不记录交易登录状态
     * @param fromVerify 是否来自生物识别流程，true 时密码错误会关闭生物识别解锁
     */
    protected open fun unlockByPassword(encryptPassword: String, checkOnly: Boolean = false, fromVerify: Boolean = false) {
        // Without a BaseActivity host nothing is sent and no hook fires. The 2FA flag and
        // checkOnly pick one of four UserLoader requests; for example, 2FA off with checkOnly
        // false sends tradeLogin. The request is bound to the activity lifecycle.
        val context = this.getContext()
        val baseActivity = if (context is BaseActivity) context else null
        if (baseActivity != null) {
            DialogUtils.showLoadingDialog(baseActivity)
            val request = if (isAllFeaturesEnabled(TradeFeature.SETTING_2FA)) {
                if (checkOnly) {
                    UserLoader().checkTradePwd2FA(encryptPassword)
                } else {
                    UserLoader().tradeLogin2FA(encryptPassword)
                }
            } else {
                if (checkOnly) {
                    UserLoader().verifyTradePassword(encryptPassword)
                } else {
                    UserLoader().tradeLogin(encryptPassword)
                }
            }
            request.compose(baseActivity.bindToLifecycle())
                .subscribe(TradeLoginCallback(encryptPassword, checkOnly, this, fromVerify), Consumer<Throwable> {
                    DialogUtils.dismissLoadingDialog()
                    onFail?.invoke()
                })
        }
    }


    /**
     * Each change to VISIBLE restyles the grid input with the dialog backgrounds and dark text
     * colour.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            binding.etPassword2fa.setFocusBg(R.drawable.dialog_password_focus_bg)
            binding.etPassword2fa.setNormalBg(R.drawable.dialog_password_normal_bg)
            binding.etPassword2fa.setTextColor(R.color.dark_default_text_color)
        }
    }

    /**
     * Protected helpers called by the listeners in init; each forwards to an instance method, an
     * activity call or a dialog.
     */
    companion object {
        protected fun onPasswordVerifyRequested(layout: TradeLockLayout) {
            layout.verifyViaSecureManager()
        }

        protected fun onForgetPasswordClick(context: Context, layout: TradeLockLayout, view: View?) {
            val baseActivity = if (context is BaseActivity) context else null
            if (baseActivity != null) {
                // Only with 2FA on and a trade password set does it open TradePwdIdentifyActivity;
                // a RESULT_OK return calls refresh, and other results are ignored. In every other
                // case a tip dialog shows.
                if (isAllFeaturesEnabled(TradeFeature.SETTING_2FA) && SingleManager.getUserInfo().isTradePassword) {
                    baseActivity.startActivityForResult(
                        Intent(baseActivity, TradePwdIdentifyActivity::class.java),
                        { activity: BaseActivity?, requestCode: Int, resultCode: Int, intent: Intent? ->
                            this@Companion.onTradePwdIdentifyResult(
                                layout,
                                activity,
                                requestCode,
                                resultCode,
                                intent
                            )
                        })
                } else {
                    DialogUtils.showTipDialog(
                        baseActivity,
                        baseActivity.getResources().getString(R.string.forget_fund_pwd_tip)
                    )
                }
            }
        }

        protected fun onBiometricAuthRequest(layout: TradeLockLayout, usePassword: Boolean) {
            layout.runBiometricAuth(usePassword)
        }

        /**
         * Finishes the host when the context is an Activity; otherwise the click does nothing.
         */
        protected fun onCancelClick(context: Context, v: View?) {
            val activity = if (context is Activity) context else null
            activity?.finish()
        }

        protected fun onLoginConfirmClick(layout: TradeLockLayout, v: View?) {
            // Reached only while etPassword holds text, because the text watcher disables the
            // button otherwise; the unlock request goes out with checkOnly and fromVerify false.
            val encryptPassword =
                StringHelper.transform(layout.binding.etPassword.inputString)!!
            layout.unlockByPassword(encryptPassword)

        }

        protected fun onVerifyByPasswordClick(layout: TradeLockLayout, v: View?) {
            layout.verifyClickEmitter?.onNext(false)
        }

        // 交易密码身份验证页面返回成功后刷新
        protected fun onTradePwdIdentifyResult(
            layout: TradeLockLayout,
            activity: BaseActivity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            if (resultCode == Activity.RESULT_OK) {
                layout.refresh()
            }
        }

        // 未设置交易密码时进入设置流程
        protected fun runPasswordFallback(activity: BaseActivity, layout: TradeLockLayout) {
            // Success in the set-password dialog unlocks through TradeAuthCallback in the same way
            // as a trade password dialog success.
            AccountHelper.showSetTradePwdDialog(activity, TradeAuthCallback(layout))
        }

        protected fun onBiometricInvalidated(layout: TradeLockLayout) {
            layout.showBiometricChangedTips()
        }

        protected fun handleBiometricUnavailable(layout: TradeLockLayout) {
            layout.showBiometricUnavailableDialog()
        }
    }

    /**
     * Handles server replies for unlockByPassword; both branches dismiss the loading dialog first.
     */
    private class TradeLoginCallback(
        private val encryptPassword: String,
        private val checkOnly: Boolean,
        private val layout: TradeLockLayout,
        private val fromVerify: Boolean
    ) : Consumer<BaseResponse<Any>> {
        override fun accept(result: BaseResponse<Any>) {
            handleLoginResponse(result)
        }

        private fun handleLoginResponse(response: BaseResponse<Any>) {
            DialogUtils.dismissLoadingDialog()
            // On success the password is stored in the 2FA or normal slot, even for checkOnly
            // requests, and verifyViaSecureManager reads it from there later. The unlock time and
            // trade login flag are set only for unlock requests.
            if (response.isSuccess) {
                if (isAllFeaturesEnabled(TradeFeature.SETTING_2FA)) {
                    SecureManager.saveTradePassword2fa(encryptPassword)
                } else {
                    SecureManager.saveTradePassword(encryptPassword)
                }
                if (!checkOnly) {
                    // 记录交易解锁时间
                    SecureManager.recordUnlockTime()
                    SingleManager.getUserInfo().setTradeLogin(true)
                }
                ViewUtils.setVisibleOrGone(layout, false)

                layout.onSuccess?.invoke()
            } else {
                // 生物识别流程中密码校验失败时关闭生物识别解锁
                if (fromVerify && arrayOf(600003, 600007, 50002).contains(response.code)) {
                    SecureManager.setBiometricLockSwitch(false)
                    SecureManager.setTradeBiometricLockSwitch(false)
                    layout.refresh()
                }
                DialogUtils.showToast(response.msg, true)
                layout.onFail?.invoke()
            }
        }
    }

    /**
     * Used for AccountHelper dialogs. Success records the unlock time, hides the layout and calls
     * onSuccess. Failure runs the interface's default handling and then onFail.
     */
    class TradeAuthCallback(private val layout: TradeLockLayout) : AccountHelper.TradeCallback {
        override fun onFailed(resultCode: Int, message: String) {
            super.onFailed(resultCode, message)
            layout.onFail?.invoke()
        }

        override fun onSuccess() {
            SecureManager.recordUnlockTime()
            ViewUtils.setVisibleOrGone(layout, false)

            layout.onSuccess?.invoke()
        }
    }
}
