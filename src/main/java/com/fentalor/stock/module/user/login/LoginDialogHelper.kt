/*
 * Turns login extras from a Bundle or Intent into a LoginFormState, builds a request from that
 * state, sends it through a lazily created UserLoader, and routes the response by its code. When
 * isPasswordMode is set, the phone-password endpoint is called; when isSmsMode is set, the
 * fund-account endpoint is called. A code of 0 saves the entered identifiers and hands the
 * response to AccountHelper.handleLoginFlow, then finishes the activity with RESULT_OK after the
 * biometric check calls back. The same state object is passed from parseBundle through login to
 * onLoginSuccess. A separate bottom dialog lets the user pick one OTP type and passes it to a
 * callback.
 */
package com.fentalor.stock.module.user.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.biometric.BiometricLoginManager
import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.FundAccountLoginRequest
import com.yx.basic.model.http.api.user.request.LoginRequestBody
import com.yx.basic.model.http.api.user.response.LoginResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import app.dialog.DialogUtils
import io.reactivex.rxjava3.functions.Consumer
import observer.ResponseObserver
import app.util.PrefsHolder
import dialog.CommonDialog

/**
 * 登录相关的业务逻辑工具类
 *
 * 该工具类封装了登录相关的数据转换、API 调用、结果处理等业务逻辑。
 */
internal object LoginDialogHelper {

    /**
     * The loader is created on first access through userLoader, not when the object is
     * initialized; Kotlin's default lazy is synchronized, so concurrent first calls share one
     * instance.
     */
    private val userLoaderLazy = lazy { UserLoader() }

    private val userLoader: UserLoader
        get() = userLoaderLazy.value

    /**
     * 解析登录参数 Bundle，转换为 LoginFormState
     *
     * @param bundle 从 Activity 获取的 Bundle
     * @return 解析后的登录表单状态
     */
    fun parseBundle(bundle: Bundle?): LoginFormState {
        // With no extras, every field keeps its LoginFormState default and the mode is -1, the
        // same value used below when key_mode is missing.
        if (bundle == null) {
            return LoginFormState(-1)
        }

        val loginMode = bundle.getInt("key_mode", -1)
        val state = LoginFormState(loginMode)
        state.otpType = bundle.getString("key_otpType")
        // otpType and otpTypes stay null when absent, unlike the string fields below, which fall
        // back to an empty string.
        state.otpTypes = bundle.getStringArray("key_otpTypes")?.toList()
        state.clientId = bundle.getString("key_clientId") ?: ""
        state.areaCode = bundle.getString("key_area_code") ?: ""
        state.phone = bundle.getString("key_phone") ?: ""
        state.account = bundle.getString("key_account") ?: ""
        state.email = bundle.getString("key_email") ?: ""
        state.entryPassword = bundle.getString("key_entry_password") ?: ""
        state.userType = bundle.getInt("key_userType", 0)
        // OTP auto-send defaults to true, so a caller must put false explicitly to turn it off.
        state.autoSendOtpCode = bundle.getBoolean("key_autoSendOtpCode", true)
        state.clientAccCode = bundle.getString("key_clientAccCode") ?: ""
        state.jumpSecretKey = bundle.getString("key_jumpSecretKey") ?: ""
        state.jumpSiteId = bundle.getString("key_jumpSiteId") ?: ""
        return state
    }

    /**
     * 解析登录参数 Intent，转换为 LoginFormState
     *
     * @param intent 从 Activity 获取的 Intent
     * @return 解析后的登录表单状态
     */
    fun parseIntent(intent: Intent?): LoginFormState {
        // A null intent, or one without extras, yields the same default state as
        // parseBundle(null).
        return parseBundle(intent?.extras)
    }

    /**
     * 构建密码登录请求体
     *
     * @param state 登录表单状态
     * @return 构建好的 LoginRequestBody
     */
    private fun buildLoginRequestBody(state: LoginFormState): LoginRequestBody {
        // Language, line colour and chart type come from the globally held user info, not from the
        // form state.
        val userInfo = SingleManager.getUserInfo()
        val loginRequest = LoginRequestBody()
        loginRequest.languageHk = userInfo.languageHk
        loginRequest.lineColorHk = userInfo.lineColorHk
        loginRequest.quoteChartHk = userInfo.chartType
        loginRequest.otpType = state.otpType
        loginRequest.areaCode = state.areaCode
        // Only the phone number goes through StringHelper.transform; every other field is copied
        // from the state as is.
        loginRequest.phoneNumber = StringHelper.transform(state.phone)
        loginRequest.password = state.entryPassword
        loginRequest.email = state.email
        loginRequest.userType = state.userType
        loginRequest.clientId = state.clientId
        return loginRequest
    }

    /**
     * 构建资金账号登录请求体
     *
     * @param state 登录表单状态
     * @return 构建好的 FundAccountLoginRequest
     */
    private fun buildFundAccountRequest(state: LoginFormState): FundAccountLoginRequest {
        // Account and password go in through the constructor; unlike the phone request, no area
        // code, phone number or display preferences are set.
        val loginRequest = FundAccountLoginRequest(state.account, state.entryPassword)
        loginRequest.otpType = state.otpType
        loginRequest.email = state.email
        loginRequest.userType = state.userType
        loginRequest.clientId = state.clientId
        return loginRequest
    }

    /**
     * 登录成功后保存历史输入并继续后续流程
     */
    private fun onLoginSuccess(
        response: BaseResponse<LoginResponse>,
        activity: BaseActivity,
        state: LoginFormState
    ) {
        // The area code and phone number are remembered in two different preference stores, and
        // loginMode 0 is written into the response before it is passed on.
        if (state.isPasswordMode) {
            SettingsStore.getSettings().putString("key_user_history_area_code", state.areaCode)
            PrefsHolder.getInstance().putString("key_user_history_phone", state.phone)
            response.data.loginMode = 0
            // The completion lambda refreshes the biometric credentials with the entered password,
            // and the activity closes only once checkBiometricOnResume calls back.
            AccountHelper.handleLoginFlow(activity, false, false, response, null) {
                BiometricLoginManager.updateAccountInfo(state.userType, state.areaCode, state.phone, state.entryPassword)
                BiometricLoginManager.checkBiometricOnResume(activity) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
        // This is checked independently of the branch above; here the fund account is saved,
        // copied into loginInputAccount and tagged with loginMode 1 before the same flow runs.
        if (state.isSmsMode) {
            PrefsHolder.getInstance().putString("key_user_history_fund_account", state.account)
            response.data.loginInputAccount = state.account
            response.data.loginMode = 1
            AccountHelper.handleLoginFlow(activity, false, false, response, null) {
                // Only the fund account and password are stored for biometric login in this
                // branch, with no user type, area code or phone number.
                BiometricLoginManager.updateFundAccountOnly(state.account, state.entryPassword)
                BiometricLoginManager.checkBiometricOnResume(activity) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }

    /**
     * 处理登录响应结果
     *
     * @param activity Context 上下文
     * @param state 登录表单状态
     */
    fun BaseResponse<LoginResponse>.handleResponseCode(
        activity: BaseActivity,
        state: LoginFormState
    ) {
        // Only code 0 leads to onLoginSuccess; every other code ends in a dialog or toast and
        // leaves the activity open.
        when (code) {
            0 -> {
                onLoginSuccess(this, activity, state)
            }

            // For this code the server message is shown in a dialog with a single i_know button
            // rather than as a toast.
            300102 -> {
                DialogUtils.showDialogWithSubtitle(
                    activity,
                    msg,
                    null,
                    activity.getString(R.string.i_know)
                )
            }

            // These codes all show the same network_error_try_again toast instead of the server's
            // message.
            108000,
            108007,
            108008,
            108009,
            108010,
            108011,
            108014,
            108015 -> {
                DialogUtils.showSimpleToastRes(R.string.network_error_try_again)
            }

            else -> {
                // Any unlisted code shows the server message as a toast.
                DialogUtils.showSimpleToast(msg)
            }
        }
    }

    /**
     * 调用登录 API 进行登录
     *
     * @param state 登录表单状态
     * @param otpCode OTP 验证码
     */
    fun login(
        activity: BaseActivity,
        state: LoginFormState,
        otpCode: String?
    ) = with(activity) {
        // If neither mode flag is set, no request is sent and nothing is shown.
        if (state.isPasswordMode) {
            // otpCode is applied after the body is built and may be null, as the parameter type
            // allows.
            val loginRequest = buildLoginRequestBody(state).apply {
                this.otpCode = otpCode
            }

            // bindToLifecycle ties the request to the activity, and ActivityObserver is composed
            // with the activity and the logining text; the response is routed only in onNext,
            // after the base observer's onNext has run.
            userLoader.phonePwdLogin(loginRequest)
                .compose(bindToLifecycle())
                .compose(ActivityObserver(this, getString(R.string.logining)))
                .subscribe(object : ResponseObserver<BaseResponse<LoginResponse>>() {
                    override fun onNext(response: BaseResponse<LoginResponse>) {
                        super.onNext(response)
                        response.handleResponseCode(activity, state)
                    }
                })
        } else if (state.isSmsMode) {
            val loginRequest = buildFundAccountRequest(state).apply {
                this.otpCode = otpCode
            }

            // This is the same pipeline as above but against the fund-account endpoint, and the
            // same handleResponseCode routing applies.
            userLoader.fundAccountLogin2(loginRequest)
                .compose(bindToLifecycle())
                .compose(ActivityObserver(this, getString(R.string.logining)))
                .subscribe(object : ResponseObserver<BaseResponse<LoginResponse>>() {
                    override fun onNext(response: BaseResponse<LoginResponse>) {
                        super.onNext(response)
                        response.handleResponseCode(activity, state)
                    }
                })
        }
    }

    /**
     * 显示验证类型选择对话框
     *
     * @param activity Activity 上下文
     * @param otpTypes 支持的验证类型列表
     * @param onTypeSelected 选择验证类型后的回调，参数为验证类型字符串
     */
    @JvmStatic
    fun showVerifyTypesDialog(
        activity: BaseActivity,
        otpTypes: List<String>?,
        onTypeSelected: Consumer<String>?
    ) {
        // A null or empty list returns before any dialog is built, so nothing appears and the
        // callback never runs.
        if (otpTypes.isNullOrEmpty()) {
            return
        }

        val dialog = CommonDialog.builder(activity).layout(R.layout.dialog_double_verify_types).build()
        dialog.window?.apply {
            attributes.windowAnimations = R.style.bottom_dialog_anim_style
            // The dialog is anchored to the bottom across the screen and dims the content behind it to 30%.
            attributes.dimAmount = 0.3f
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            setGravity(Gravity.BOTTOM)
        }
        // Cancel only dismisses the dialog; onTypeSelected is not called.
        dialog.getView<View>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        val recyclerView = dialog.getView(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val adapter = SlimAdapter.create()
        // Each string item is mapped to a label: TOKEN and OLD_TOKEN share one label, and any
        // unlisted type shows the unknown label but still passes its raw string to the callback.
        adapter
            .register(R.layout.bottom_dialog_double_verify_type_item, String::class.java) { item, vh ->
                val text = when (item) {
                    "EMAIL" -> activity.getString(R.string.verify_email)
                    "TOKEN" -> activity.getString(R.string.verify_token)
                    "OLD_TOKEN" -> activity.getString(R.string.verify_token)
                    "EMBEDDED_OLD_TOKEN" -> activity.getString(R.string.verify_token_pwd)
                    "SMS" -> activity.getString(R.string.verify_phone)
                    else -> activity.getString(R.string.basic_unknown)
                }
                vh.text(R.id.text, text)
                vh.itemView.setOnClickListener {
                    // The raw type string, not the shown label, is passed to the callback before
                    // the dialog closes; with a null callback the tap only closes it.
                    onTypeSelected?.accept(item)
                    dialog.dismiss()
                }
            }
            .attachTo(recyclerView)
        // The list is filled after the adapter is attached, so the rows exist before show makes
        // the dialog visible.
        adapter.updateData(otpTypes)
        dialog.show()
    }
}
