/*
 * Stores and uses the settings for biometric login: an on/off switch tied to a user uuid, a JSON
 * record of saved login credentials, a JSON profile and the time the enable prompt was last
 * suppressed, all kept in PrefsHolder. Screens call checkBiometricOnResume to offer turning the
 * feature on; that dialog runs through ensureSecureEnvironment and then EnableConfirmCallback
 * before the caller's callback is run. showPasswordInputDialog checks a typed password against
 * whichever account the saved record holds, and loginWithStoredCredentials replays the saved
 * credentials through LoginAction. The update methods must write a record before these flows can
 * find an account to use.
 */
package app.biometric

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import app.util.PrefsHolder
import dialog.CommonDialog
import com.acer.king.sec.hk.R
import com.google.gson.Gson
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.module.user.login.LoginAction
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.views.DialogAuthInputView
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import java.util.Date

object BiometricLoginManager {
    /**
     * Exposes the object as a static field so Java callers can reach it as instance.
     */
    @JvmField
    val instance = this

    /**
     * Gson is built only on first use, by the profile and config getters and savers.
     */
    private val gsonLazy = lazy { Gson() }
    private val userLoaderLazy = lazy { UserLoader() }

    private val gson: Gson
        get() = gsonLazy.value

    private const val KEY_BIOMETRIC_LOGIN_SWITCH = "KEY_BIOMETRIC_LOGIN_SWITCH"
    private const val KEY_BIOMETRIC_LOGIN_CONFIG_JSON = "KEY_BIOMETRIC_LOGIN_CONFIG_JSON"
    private const val KEY_BIOMETRIC_LOGIN_PROFILE_JSON = "KEY_BIOMETRIC_LOGIN_PROFILE_JSON"
    private const val KEY_BIOMETRIC_SHOW_TIP_TIME = "KEY_BIOMETRIC_SHOW_TIP_TIME"
    private const val KEY_BIOMETRIC_LOGIN_UUID = "KEY_BIOMETRIC_LOGIN_UUID"

    /**
     * 设置是否开启生物识别登录
     */
    fun setLoginSwitch(value: Boolean) {
        // Turning the switch on also records the current user's uuid, which checkBiometricOnResume
        // later compares against to detect an account change.
        PrefsHolder.getInstance().putBoolean(KEY_BIOMETRIC_LOGIN_SWITCH, value)
        if(value) {
            saveLoginUuid(SingleManager.getUserInfo().uuid)
        }
    }



    /**
     * 是否开启生物识别登录
     */
    val isBiometricLoginEnabled: Boolean
        get() = PrefsHolder.getInstance().getBoolean(KEY_BIOMETRIC_LOGIN_SWITCH, false) &&
            isAllFeaturesEnabled(TradeFeature.SETTING_LOGIN_BIOMETRICLOGIN)

    /**
     * 获取生物识别登录资料
     */
    fun getLoginProfile(): StringPair? {
        val json = PrefsHolder.getInstance().getString(KEY_BIOMETRIC_LOGIN_PROFILE_JSON)
        // An empty string, which saveLoginProfile writes for null, reads back as null, and JSON
        // that fails to parse also gives null through runCatching.
        if (json.isNotEmpty()) {
            return runCatching {
                gson.fromJson(json, StringPair::class.java)
            }.getOrNull()
        }
        return null
    }

    fun saveLoginProfile(profile: StringPair?) {
        if (profile == null){
            PrefsHolder.getInstance().putString(KEY_BIOMETRIC_LOGIN_PROFILE_JSON, "")
        }else{
            PrefsHolder.getInstance().putString(KEY_BIOMETRIC_LOGIN_PROFILE_JSON, gson.toJson(profile))
        }
    }

    /**
     * 获取生物识别登录配置
     */
    fun getLoginConfig(): RecordHolder? {
        val json = PrefsHolder.getInstance().getString(KEY_BIOMETRIC_LOGIN_CONFIG_JSON)
        if (json.isNotEmpty()) {
            return runCatching {
                gson.fromJson(json, RecordHolder::class.java)
            }.getOrNull()
        } else {
            return null
        }
    }

    /** 保存生物识别登录配置 */
    fun saveLoginConfig(config: RecordHolder?) {
        // Writing an empty string for null lets getLoginConfig return null for this key.
        if (config == null){
            PrefsHolder.getInstance().putString(KEY_BIOMETRIC_LOGIN_CONFIG_JSON, "")
        }else{
            val json = gson.toJson(config)
            PrefsHolder.getInstance().putString(KEY_BIOMETRIC_LOGIN_CONFIG_JSON, json)
        }
    }

    /** 用户名密码登录场景：更新账号信息 */
    fun updateAccountInfo(
        code: Int,
        areaCode: String,
        phoneNumber: String,
        password: String
    ) {
        // An empty password keeps the text1 already saved; if no config exists the stored password
        // becomes null.
        val targetPassword = password.ifEmpty { getLoginConfig()?.text1 }
        // The record maps code, area code, phone number and password to code, title, subtitle and
        // text1; fields not named take RecordHolder's defaults, so extra and text2 from an earlier
        // fund-account save are not carried over.
        val newConfig = RecordHolder(code = code, title = areaCode, subtitle = phoneNumber, text1 = targetPassword)
        saveLoginConfig(newConfig)
    }

    /** 记住交易密码登录场景：更新资金账号，新密码为空时沿用已保存的交易密码 */
    fun updateFundAccountOnly(fundAccount: String, password: String) {
        val savedPassword = getLoginConfig()?.text2
        val targetPassword = if (password.isNotEmpty()) password else savedPassword
        // Only extra and text2 are set, so any saved phone login fields in subtitle and text1 are
        // replaced by the defaults, and loginWithStoredCredentials will then take the fund-account
        // path.
        val newConfig = RecordHolder(extra = fundAccount, text2 = targetPassword)
        saveLoginConfig(newConfig)
    }

    fun showPasswordInputDialog(activity: BaseActivity, successCallback: () -> Unit) {
        val dialog = DialogUtils.createCustomDialog(activity, R.layout.js, true)

        val tvTitle = dialog.findViewById<TextView>(R.id.qp3)
        val etPassword = dialog.findViewById<DialogAuthInputView>(R.id.q0l)
        val tvError = dialog.findViewById<TextView>(R.id.ckj)
        val btnCancel = dialog.findViewById<View>(com.zaldavex.draw.R.id.tv_cancel)
        val btnConfirm = dialog.findViewById<View>(com.zaldavex.draw.R.id.tv_confirm)

        btnCancel.setOnClickListener { dismissDialog(dialog, it) }

        val loginConfig = getLoginConfig()
        // The title follows whether a fund account is saved, although verifyPassword checks the
        // phone account first when both are present.
        val hasUserLogin = loginConfig?.extra?.isNotEmpty() == true
        val titleResId = if (hasUserLogin)
            R.string.gcd
         else
            R.string.gzl

        val tipText = ResUtils.getString(titleResId)
        tvTitle.text = tipText
        etPassword.editText.hint = tipText

        // Any edit clears the error text left by a failed check.
        etPassword.editText.addTextChangedListener(ConfirmButtonWatcher(tvError))

        btnConfirm.setOnClickListener {
            onPasswordConfirm(etPassword, activity, dialog, successCallback, tvError, it)
        }

        if (etPassword.editText != null) {
            etPassword.editText.isFocusable = true
            etPassword.editText.isFocusableInTouchMode = true
            etPassword.editText.requestFocus()
        }
        // The keyboard is asked for 100 ms later, after focus has been requested above.
        etPassword.editText.postDelayed({ showKeyboard(activity, etPassword) }, 100)
    }

    /** 使用已保存的凭证登录 */
    fun loginWithStoredCredentials(activity: BaseActivity, onLoginResult: ((Int, String) -> Unit)? = null) {
        val config = getLoginConfig()

        when {
            // A saved phone account takes precedence over a saved fund account; when neither is
            // present nothing happens and onLoginResult is never called.
            !config?.subtitle.isNullOrEmpty()  ->
                loginWithFullCredentials(activity, onLoginResult)

            !config?.extra.isNullOrEmpty() ->
                loginWithSavedAccount(activity, onLoginResult)
        }
    }

    /** 用户名密码登录场景（完整凭证） */
    private fun loginWithFullCredentials(activity: BaseActivity, onLoginResult: ((Int, String) -> Unit)?) {
        val config = getLoginConfig()
        val code = config?.title ?: ""
        val account = config?.subtitle ?: ""
        val password = config?.text1 ?: ""
        // The code field decides the remember-password flag: only 1 sets it, and a missing config
        // gives 0, so false.
        val area = config?.code ?: 0
        val isRememberPass = area == 1
        // Each call passes the current time in milliseconds run through StringHelper.transform as
        // the last string argument.
        with(LoginAction) { activity.loginByPhone(code, account, password,
            isRememberPass, null,
            com.fentalor.stock.utils.StringHelper.transform(System.currentTimeMillis().toString())
        ) { code, msg ->
            if (code == 50002) {
                // For this code the result is passed on without an error toast; every other code
                // is passed on and its message is also shown as a toast.
                onLoginResult?.invoke(code, msg)
                return@loginByPhone
            }
            onLoginResult?.invoke(code, msg)
            DialogUtils.showErrorToast(msg)
        } }
    }

    /** 记住交易密码登录场景*/
    private fun loginWithSavedAccount(activity: BaseActivity, onLoginResult: ((Int, String) -> Unit)?) {
        val config = getLoginConfig()
        val fundAccount = config?.extra ?: ""
        val encryptedPass = config?.text2 ?: ""
        with(LoginAction) { activity.loginFundAccount(
            fundAccount,
            encryptedPass,
            com.fentalor.stock.utils.StringHelper.transform(System.currentTimeMillis().toString())
        ) { code, msg ->
            if (code == 600030) {
                // As in the phone login path, this one code skips the error toast while still
                // reaching onLoginResult.
                onLoginResult?.invoke(code, msg)
                return@loginFundAccount
            }
            onLoginResult?.invoke(code, msg)
            DialogUtils.showErrorToast(msg)
        } }
    }

    private fun showKeyboard(activity: BaseActivity, dialogView: DialogAuthInputView) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(dialogView.editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The clicked view is not used; every close goes through dismiss.
     */
    private fun dismissDialog(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    private fun verifyAndEnable(
        activity: FragmentActivity,
        dialog: CommonDialog,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        it: View
    ) {

        // The enable step only runs after ensureSecureEnvironment finds strong biometrics
        // enrolled.
        ensureSecureEnvironment(activity, EnableConfirmCallback(activity, dialog, onSuccess, onCancel))
    }

    private fun showEnableConfirmDialog(
        activity: FragmentActivity,
        onSuccess: () -> Unit,
        onCancel: () -> Unit
    ) {

        val dialog = DialogUtils.createCustomDialog(activity, R.layout.m0, false)

        val cbSelect = dialog.findViewById<View>(R.id.g_2)
        val btnCancel = dialog.findViewById<View>(com.zaldavex.draw.R.id.tv_cancel)
        val btnConfirm = dialog.findViewById<View>(com.zaldavex.draw.R.id.tv_confirm)

        // The dialog cannot be closed by back or outside taps, so the user has to choose cancel or
        // confirm and one of the two callbacks is reached.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Every dismissal, from cancel, success or failure, runs here and saves the tip time only
        // when the checkbox is selected.
        dialog.setOnDismissListener {
            onDismissSaveTime(cbSelect, it)
        }

        // The checkbox is a plain view whose selected state is flipped on each tap and read when
        // the dialog closes.
        cbSelect.setOnClickListener { toggleSelected(it) }
        btnCancel.setOnClickListener {
            onCancelClick(onCancel, dialog, it)
        }
        btnConfirm.setOnClickListener {
            verifyAndEnable(activity, dialog, onSuccess, onCancel, it)
        }
    }

    /**
     *  是否需要弹出
     */
    fun checkBiometricOnResume(activity: BaseActivity, callback: () -> Unit) {
        // 检测账号切换
        val currentUuid = SingleManager.getUserInfo().uuid
        val savedUuid = getLoginUuid()
        // When another user is signed in the switch is turned off first, so
        // isBiometricLoginEnabled below reads false and the prompt can be offered to the new user.
        if (currentUuid != savedUuid) {
            setLoginSwitch(false)
        }

        // 今日首次且未开启生物识别弹出窗口
        val currentTime = Date()
        val tipTime = getTipTime()
        // Field 6 of the current date is compared with that of the saved tip time; with nothing
        // saved the tip time is 0, the epoch, and the prompt is shown only when both feature and
        // device checks also pass.
        if (CalendarHelper.getField(currentTime, 6) != CalendarHelper.getField(Date(tipTime), 6) &&
            isAllFeaturesEnabled(TradeFeature.SETTING_LOGIN_BIOMETRICLOGIN) &&
            !isBiometricLoginEnabled &&
            SecureManager.isBiometricUsable()) {

            // Here the caller's callback is delayed until the user confirms, cancels or enabling
            // fails; each path updates the switch before calling it.
            showEnableConfirmDialog(activity, {
                setLoginSwitch(true)
                callback()
            }, {
                setLoginSwitch(false)
                callback()
            })
        } else {
            // With no prompt to show, the callback runs at once.
            callback()
        }
    }

    /**
     * 切换勾选状态
     */
    private fun toggleSelected(view: View) {
        view.isSelected = !view.isSelected
    }


    /**
     *  未录入生物识别时提示去设置，否则继续
     */
    private fun ensureSecureEnvironment(activity: FragmentActivity, onReady: () -> Unit) {
        // While no strong biometric is enrolled, onReady is not called, so the enable dialog stays
        // open and neither onSuccess nor onCancel runs.
        if(SecureManager.isNoneEnrolledStrong()) {
            DialogUtils.showDialogWithTexts(
                activity,
                "",
                ResUtils.getString(R.string.g5h),
                ResUtils.getString(R.string.gw7),
                {
                    // The positive button opens the system biometric settings; the negative button
                    // only closes the prompt.
                    clearSecureSession(activity)
                },
                ResUtils.getString(R.string.na),
                {
                    doNothing()
                },
                true
            )
        }else {
            onReady()
        }
    }

    /**
     * onCancel runs before dismiss, so the switch is cleared before the dismiss listener saves the
     * tip time.
     */
    private fun onCancelClick(onCancel: () -> Unit, dialog: CommonDialog, it: View) {
        onCancel()
        dialog.dismiss()

    }

    private fun doNothing() {}
    private fun clearSecureSession(activity: FragmentActivity) {
        SecureManager.openBiometricSettings(activity)
    }

    private fun onPasswordConfirm(
        etPassword: DialogAuthInputView,
        activity: BaseActivity,
        dialog: CommonDialog,
        onSuccess: () -> Unit,
        tvError: TextView,
        it: View?
    ) {
        val inputPassword = etPassword.editText.text.toString()
        // Empty input is ignored without any message and the dialog stays open.
        if (inputPassword.length > 0) {
            verifyPassword(inputPassword, activity, {
                dialog.dismiss()
                onSuccess()
            }, ErrorTextCallback(tvError))
        }
    }

    private fun onDismissSaveTime(cbSelect: View, it: DialogInterface) {
        if (cbSelect.isSelected) {
            saveTipTime(System.currentTimeMillis())
        }

    }

    fun saveLoginUuid(uuid: Long) {

        PrefsHolder.getInstance().putLong(KEY_BIOMETRIC_LOGIN_UUID, uuid)
    }

    fun getLoginUuid(): Long {
        return PrefsHolder.getInstance().getLong(KEY_BIOMETRIC_LOGIN_UUID)
    }


    private fun saveTipTime(time: Long) {
        PrefsHolder.getInstance().putLong(KEY_BIOMETRIC_SHOW_TIP_TIME, time)
    }

    private fun getTipTime(): Long {
        return PrefsHolder.getInstance().getLong(
            KEY_BIOMETRIC_SHOW_TIP_TIME,
            0L
        )
    }

    /**
     * Chooses the check from the saved config: a phone account is checked with the area code, the
     * transformed account and the transformed password, otherwise a fund account is checked with
     * the transformed password only; with neither saved, no request is made.
     */
    private fun verifyPassword(
        password: String,
        activity: BaseActivity,
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)?
    ) {
        val config = getLoginConfig()
        val account = config?.subtitle
        val fundAccount = config?.extra
        val areaCodeId = com.fentalor.stock.utils.StringHelper.transform(account)
        val encryptedPwd = com.fentalor.stock.utils.StringHelper.transform(password)

        if (!account.isNullOrEmpty()) {
            val code = config?.title?:""
            // bindToLifecycle ties the request to the activity lifecycle, so its result is not
            // delivered after the activity goes away.
            UserLoader().verifyLoginPassword(code, areaCodeId, encryptedPwd)
                .compose(activity.bindToLifecycle())
                .compose(ActivityObserver(activity))
                .subscribe(
                {
                    // A response that is not a success changes nothing, so the dialog stays open
                    // and the error text is left as it was.
                    if (!it.isSuccess) return@subscribe
                    onSuccess()
                    // After success the error callback is called with an empty message, which
                    // clears the error text.
                    onError?.invoke(1, "")

                },  {
                    // Request failures show a fixed string from resources rather than the
                    // exception message.
                    onError?.invoke(-1, ResUtils.getString(R.string.q29))
                })
        } else if (!fundAccount.isNullOrEmpty()) {
            UserLoader().verifyTradePassword(encryptedPwd)
                .compose(activity.bindToLifecycle())
                .compose(ActivityObserver(activity))
                .subscribe(
                    {
                        if (!it.isSuccess) return@subscribe
                        onSuccess()
                        onError?.invoke(1, "")
                    },  {
                        onError?.invoke(-1, ResUtils.getString(R.string.q29))
                    }
                )
        }
    }

}

/**
 * Runs the last steps of enabling once a strong biometric is known to be enrolled; a system error
 * stops it, and otherwise SecureManager.enableByBiometric decides whether onSuccess or onCancel
 * runs.
 */
private class EnableConfirmCallback(
    private val activity: FragmentActivity,
    private val dialog: CommonDialog,
    private val onSuccess: () -> Unit,
    private val onCancel: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // 其它安全性检查
        val reason = SecureManager.isBiometricReadyReason()
        if (reason != null) {
            // A reason that is not a system error does not stop the flow; enabling still goes
            // ahead.
            if (reason.systemError) {
                DialogUtils.showErrorToast(reason.errorMessage)
                onCancel()
                dialog.dismiss()
                return
            }
        }

        // Both outcomes dismiss the dialog, which triggers the tip-time save in the dismiss
        // listener.
        SecureManager.enableByBiometric(activity)
            .compose(ActivityObserver(activity))
            .subscribe(
                {
                    // 成功，关闭弹窗
                    dialog.dismiss()
                    // onSuccess turns the switch on and runs the caller's callback, and a
                    // confirmation toast follows.
                    onSuccess()
                    DialogUtils.showToast(ResUtils.getString(R.string.phn))
                },
                { err ->
                    DialogUtils.showErrorToast(err?.message)
                    // A failure turns the switch off through onCancel, as if the user had
                    // cancelled.
                    onCancel()
                    dialog.dismiss()
                }
            )

    }
}

/** 密码校验结果显示到错误提示 */
private class ErrorTextCallback(private val tvError: TextView) : (Int, String) -> Unit {
    /**
     * The code is ignored; the message goes straight to the error view, where an empty message
     * clears it.
     */
    override fun invoke(code: Int, msg: String) {
        tvError.text = msg
    }
}

/** 输入变化时清除错误提示 */
private class ConfirmButtonWatcher(private val tvError: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only the final state matters, so the other two callbacks stay empty.
     */
    override fun afterTextChanged(s: Editable?) {
        tvError.text = ""
    }
}
