/*
 * Drives password logins for fund accounts and phone numbers, and keeps a short encrypted history
 * of past login users. loginFundAccount and loginByPhone build a request, subscribe to the
 * UserLoader observable and pass each response to handleFundLoginResponse or handleLoginResponse,
 * which branch on the response code. Success and OTP paths go through handleSwToken, which either
 * runs the given callback or opens TokenOpenTipsActivity instead. The phone path can also show a
 * client picker and re-run loginByPhone with the chosen clientId. History lists are stored as JSON
 * under two keys chosen by loginMode, read fresh on each access and rewritten on an IO thread
 * under a lock on this object.
 */
package com.fentalor.stock.module.user.login

import android.app.Activity
import app.biometric.BiometricLoginManager
import dialog.CommonDialog
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import observer.ResponseObserver
import app.dialog.DialogUtils
import app.util.GsonHolder
import app.util.PrefsHolder
import com.google.gson.reflect.TypeToken
import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.module.user.fund.ModifyFundPasswordActivity
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.EncryptedPrefs
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.FundAccountLoginRequest
import com.yx.basic.model.http.api.user.request.LoginRequestBody
import com.yx.basic.model.http.api.user.response.LoginResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger2
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observable

/**
 * 登录相关辅助逻辑
 */
object LoginAction {

    /**
     * Created lazily, so the encrypted store is opened on the first history read or write; both
     * history keys live in this one store.
     */
    private val loginUserStore: EncryptedPrefs by lazy { EncryptedPrefs("login_user_info") }

    /**
     * Parsed from storage on every access rather than cached. Saves whose loginMode is 1 are
     * written under this key.
     */
    @JvmStatic
    val accountLoginHistory: List<LoginUser> get() = loadUserList("accountLoginUserInfo")

    /**
     * Also re-read on every access; saves with any loginMode other than 1 land under this key.
     */
    @JvmStatic
    val phoneLoginHistory: List<LoginUser> get() = loadUserList("phoneNumberLoginUserInfo")

    // -------------------------------------------------------------------------
    // 基金账户登录
    // -------------------------------------------------------------------------

    /**
     * 基金账户登录网络请求，处理登录结果和各种异常分支
     * @param otherErrorCallback 成功/异常都不满足时的回调
     */
    @JvmStatic
    fun BaseActivity.loginFundAccount(
        account: String,
        encryptPassword: String,
        bioAuth: String? = null,
        otherErrorCallback: (code: Int, msg: String) -> Unit
    ) {
        // bioAuth is copied only when non-empty, so null or "" leaves the request field at its
        // default.
        val requestBody = FundAccountLoginRequest(account, encryptPassword).apply {
            if (!bioAuth.isNullOrEmpty()) {
                this.bioAuth = bioAuth
            }
        }
        // Captured here because inside the anonymous observer below, this would refer to the
        // observer and not the activity.
        val activity = this
        UserLoader().fundAccountLogin2(requestBody)
            .compose(bindToLifecycle())
            .compose(ActivityObserver(activity))
            .subscribe(object : ResponseObserver<BaseResponse<LoginResponse>>() {
                override fun onNext(response: BaseResponse<LoginResponse>) {
                    // Only onNext is overridden; error and completion handling stay with
                    // ResponseObserver.
                    super.onNext(response)
                    response.handleFundLoginResponse(
                        activity,
                        account,
                        encryptPassword,
                        otherErrorCallback
                    )
                }
            })
    }

    fun BaseResponse<LoginResponse>.handleFundLoginResponse(
        activity: BaseActivity,
        account: String,
        encryptPassword: String,
        otherErrorCallback: ((code: Int, msg: String) -> Unit)?
    ) {
        // Code 0 is the success path, 300125 goes to OTP handling, 600040 shows a password-change
        // dialog, and any other code goes to otherErrorCallback, which is skipped when null.
        when (code) {
            0 -> {
                // Kept as a lambda so handleSwToken can decide whether it runs. It saves the
                // account, sets loginInputAccount and loginMode 1 on the response data before
                // handleLoginFlow receives the response, and hands handleLoginFlow a trailing step
                // for biometrics and finishing.
                val successCallBack = {
                    PrefsHolder.getInstance().putString(
                        "key_user_history_fund_account",
                        account
                    )
                    data.loginInputAccount = account
                    data.loginMode = 1
                    AccountHelper.handleLoginFlow(
                        activity,
                        false,
                        false,
                        this@handleFundLoginResponse,
                        null
                    ) {
                        // Stores the account and encrypted password for biometric login;
                        // checkBiometricOnResume receives the step that sets RESULT_OK and closes
                        // the activity.
                        BiometricLoginManager.instance.updateFundAccountOnly(account, encryptPassword)
                        BiometricLoginManager.instance.checkBiometricOnResume(activity) {
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                }
                // Only the first client in the list is checked for a token; a null or empty list
                // runs the success path directly.
                val userClientList = data.userClientInfolist

                // 多客户端情况下,尝试使用老版拉取老版Token,没拉取到再走登录页面
                if (!userClientList.isNullOrEmpty()) {
                    handleSwToken(
                        client = userClientList.first(),
                        activity = activity,
                        successCallBack = successCallBack
                    )
                } else {
                    successCallBack.invoke()
                }
            }

            300125 -> {
                // Here the OTP screen needs both isNeedOtpAuth and exactly one client. Any other
                // shape, for example two clients or isNeedOtpAuth false, only toasts the server
                // msg.
                val response = data
                // 单体节点下应只有一个client
                val userClientList = response.userClientInfolist
                // 开启otp认证
                if (response.isNeedOtpAuth && !userClientList.isNullOrEmpty()
                    && userClientList.size == 1
                ) {
                    // Inside the callback, clientId and email prefer the selected client's values
                    // and fall back to the top-level response fields when those are null or empty.
                    val selectClient = userClientList[0]
                    handleSwToken(
                        client = selectClient,
                        activity = activity,
                        successCallBack = {
                            val clientId = if (!selectClient.clientId.isNullOrEmpty()) {
                                selectClient.clientId
                            } else {
                                response.clientId
                            }
                            val email = if (!selectClient.email.isNullOrEmpty()) {
                                selectClient.email
                            } else {
                                response.email
                            }
                            DoubleVerifyActivity.launcher.startVerifyWithOtpTypes(
                                activity,
                                clientId,
                                response.areaCode,
                                response.phoneNumber,
                                account,
                                encryptPassword,
                                email,
                                response.otpTypes,
                                selectClient.clientAccCode,
                                selectClient.jumpSecretKey,
                                selectClient.jumpSite
                            )
                        }
                    )
                } else {
                    DialogUtils.showSimpleToast(msg)
                }
            }

            // 强制修改资金账户密码
            600040 -> {
                // otherErrorCallback is not called for this code. The dialog's action opens
                // ModifyFundPasswordActivity through buildForceChangeIntent for the same account.
                DialogUtils.showDialogWithSubtitle(
                    activity,
                    activity.getString(R.string.force_change_pwd_tips),
                    {
                        openModifyFundPassword(activity, account)
                    },
                    activity.getString(R.string.go_to)
                )
            }

            else -> {
                otherErrorCallback?.invoke(code, msg)
            }
        }
    }

    // -------------------------------------------------------------------------
    // 手机号登录
    // -------------------------------------------------------------------------

    /**
     * 手机号密码登录网络请求
     */
    @JvmStatic
    fun BaseActivity.loginByPhone(
        areaCode: String,
        phoneNumber: String,
        encryptPassword: String,
        isSimulateMarket: Boolean,
        clientId: String? = null,
        bioAuth: String? = null,
        otherErrorCallback: ((code: Int, msg: String) -> Unit)? = null
    ) {

        // Display settings are copied from the current user info into the request alongside the
        // credentials.
        val userInfo = SingleManager.getUserInfo()
        val requestBody = LoginRequestBody().apply {
            //个性设置
            this.languageHk = userInfo.languageHk
            this.lineColorHk = userInfo.lineColorHk
            this.quoteChartHk = userInfo.chartType
            this.areaCode = areaCode
            // The request carries the transformed number, while history, prefs and biometric
            // storage later receive the raw phoneNumber argument.
            this.phoneNumber = StringHelper.transform(phoneNumber)
            this.password = encryptPassword
            // 1 for the simulated market, 0 otherwise. The OTP launch later passes userType == 1
            // as its last argument.
            this.userType = if (isSimulateMarket) 1 else 0
            // The first call has no clientId; a re-login started from the client picker supplies
            // the chosen one here.
            if (!clientId.isNullOrEmpty()) {
                this.clientId = clientId
            }
            if (!bioAuth.isNullOrEmpty()) {
                this.bioAuth = bioAuth
            }
        }

        val activity = this
        UserLoader().phonePwdLogin(requestBody)
            .compose(bindToLifecycle())
            .compose(ActivityObserver(activity, getString(R.string.logining)))
            .subscribe(object : ResponseObserver<BaseResponse<LoginResponse>>() {
                override fun onNext(response: BaseResponse<LoginResponse>) {
                    super.onNext(response)
                    response.handleLoginResponse(
                        activity = activity,
                        areaCode = areaCode,
                        phoneNumber = phoneNumber,
                        encryptPassword = requestBody.password,
                        userType = requestBody.userType,
                        reLogin = { clientId ->
                            if (!clientId.isNullOrEmpty()) {
                                // Repeats this whole request with the same inputs plus the picked
                                // clientId, so its response is handled again by this same observer
                                // logic; a null or empty id sends nothing.
                                activity.loginByPhone(
                                    areaCode = areaCode,
                                    phoneNumber = phoneNumber,
                                    encryptPassword = encryptPassword,
                                    isSimulateMarket = isSimulateMarket,
                                    clientId = clientId,
                                    bioAuth = bioAuth,
                                    otherErrorCallback = otherErrorCallback
                                )
                            }
                        },
                        otherErrorCallback = otherErrorCallback
                    )
                }
            })
    }

    /**
     * Phone counterpart of handleFundLoginResponse, without the 600040 branch. reLogin lets the
     * 300125 picker restart the request for a chosen client.
     */
    fun BaseResponse<LoginResponse>.handleLoginResponse(
        activity: BaseActivity,
        areaCode: String,
        phoneNumber: String,
        encryptPassword: String,
        userType: Int,
        reLogin: (clientId: String?) -> Unit,
        otherErrorCallback: ((code: Int, msg: String) -> Unit)?
    ) {
        when (code) {
            0 -> {
                // Saves the area code in SettingsStore and the phone in PrefsHolder, marks the
                // data loginMode 0, then gives handleLoginFlow a trailing step that updates
                // biometric data, including userType, and finishes with RESULT_OK.
                val successCallBack = {
                    SettingsStore.getSettings().putString(
                        "key_user_history_area_code",
                        areaCode
                    )
                    PrefsHolder.getInstance().putString(
                        "key_user_history_phone",
                        phoneNumber
                    )
                    data.loginMode = 0
                    AccountHelper.handleLoginFlow(
                        activity,
                        true,
                        false,
                        this@handleLoginResponse,
                        null
                    ) {
                        BiometricLoginManager.instance.updateAccountInfo(
                            userType,
                            areaCode,
                            phoneNumber,
                            encryptPassword
                        )
                        BiometricLoginManager.instance.checkBiometricOnResume(activity) {
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                }
                // As in the fund path, only the first client's token decides whether
                // successCallBack runs now.
                val userClientList = data.userClientInfolist

                // 多客户端情况下,尝试使用老版拉取老版Token,没拉取到再走登录页面
                if (!userClientList.isNullOrEmpty()) {
                    handleSwToken(
                        client = userClientList.first(),
                        activity = activity,
                        successCallBack = successCallBack
                    )
                } else {
                    successCallBack.invoke()
                }
            }

            300125 -> {

                val response = data
                val userClientList = response.userClientInfolist

                // 有多套账户,展示选择弹窗
                if (!userClientList.isNullOrEmpty() && userClientList.size > 1) {
                    AccountHelper.showClientPickerDialog(
                        activity,
                        userClientList
                    ) { dialog, client ->
                        onClientSelected(
                            response,
                            activity,
                            reLogin,
                            areaCode,
                            phoneNumber,
                            encryptPassword,
                            userType,
                            dialog,
                            selectClient = client
                        )
                    }
                } else
                // 开启otp认证
                    if (response.isNeedOtpAuth && !userClientList.isNullOrEmpty()
                        && userClientList.size == 1
                    ) {
                        val selectClient = userClientList[0]
                        // Unlike the fund path, clientId and email come only from the selected
                        // client, with no fallback to the response fields.
                        handleSwToken(
                            client = selectClient,
                            activity,
                            successCallBack = {
                                DoubleVerifyActivity.launcher.startVerifyLegacy(
                                    activity,
                                    selectClient.clientId,
                                    areaCode,
                                    phoneNumber,
                                    encryptPassword,
                                    selectClient.email,
                                    response.otpTypes,
                                    selectClient.clientAccCode,
                                    selectClient.jumpSecretKey,
                                    selectClient.jumpSite,
                                    userType == 1
                                )
                            }
                        )
                    } else {
                        DialogUtils.showSimpleToast(msg)
                    }
            }

            else -> {
                otherErrorCallback?.invoke(code, msg)
            }
        }
    }

    private fun openModifyFundPassword(
        activity: BaseActivity,
        account: String,
    ) {
        activity.startActivity(
            ModifyFundPasswordActivity.buildForceChangeIntent(activity, account)
        )
    }

    /**
     * Shared gate before both success and OTP navigation. Callers pass the next step as
     * successCallBack, so skipping it stops that flow.
     */
    private fun handleSwToken(
        client: LoginResponse.Client,
        activity: BaseActivity,
        successCallBack: () -> Unit
    ) {
        // The callback runs when the client already has a non-blank swToken, or when
        // SETTING_EMBEDDED_OLDTOKEN is not fully enabled. Only a blank token with the feature on
        // reaches the else branch.
        if (!client.swToken.isNullOrBlank() || !isAllFeaturesEnabled(
                TradeFeature.SETTING_EMBEDDED_OLDTOKEN
            )
        ) {
            successCallBack.invoke()
        } else {
            // In this branch successCallBack is never invoked; the result lambda passed with the
            // intent does nothing.
            activity.startActivityForResult(
                TokenOpenTipsActivity.createIntent(
                    activity,
                    client.clientId
                )
            ) { _, _, _, _ -> }
        }
    }

    /**
     * 选择客户端后：需要 OTP 认证时进入双重验证，否则用所选客户端重新登录
     */
    private fun onClientSelected(
        response: LoginResponse,
        activity: BaseActivity,
        reLogin: (clientId: String?) -> Unit,
        areaCode: String,
        phoneNumber: String,
        encryptPassword: String,
        userType: Int,
        popWindow: CommonDialog,
        selectClient: LoginResponse.Client
    ) {
        // With OTP required, the selected client goes through the same token gate and legacy
        // verification used for a single client.
        if (response.isNeedOtpAuth) {
            handleSwToken(
                client = selectClient,
                activity,
                successCallBack = {
                    DoubleVerifyActivity.launcher.startVerifyLegacy(
                        activity,
                        selectClient.clientId,
                        areaCode,
                        phoneNumber,
                        encryptPassword,
                        selectClient.email,
                        response.otpTypes,
                        selectClient.clientAccCode,
                        selectClient.jumpSecretKey,
                        selectClient.jumpSite,
                        userType == 1
                    )
                }
            )
        } else {
            // reLogin ignores a null or empty clientId, so in that case picking a client only
            // closes the dialog.
            reLogin.invoke(selectClient.clientId)
        }
        // Runs after either branch, so the picker closes even when handleSwToken has just started
        // another activity.
        popWindow.dismiss()
    }

    // -------------------------------------------------------------------------
    // 登录历史持久化
    // -------------------------------------------------------------------------

    private fun loadUserList(key: String): List<LoginUser> {
        // A missing, null or blank stored value returns an empty list without calling Gson.
        val json = loginUserStore.getSecureStringOrEmpty(key)
        if (json == null || json.isBlank()) {
            return arrayListOf()
        }
        // The TypeToken keeps the List element type that erasure would drop; a null result from
        // Gson becomes an empty list, while malformed JSON throws to the caller.
        return GsonHolder.getGson().fromJson<List<LoginUser>>(json, object : TypeToken<List<LoginUser>>() {}.type)
            ?: arrayListOf()
    }

    private fun addUserToHistory(
        currUsers: List<LoginUser>,
        user: LoginUser,
        limit: Int,
    ): MutableList<LoginUser> {
        // Drops any earlier entry for the same login, matched by account when loginMode is 1 and
        // by phoneNumber otherwise, so the new entry is never duplicated.
        val newUsers = currUsers
            .filter {
                if (user.loginMode == 1) {
                    it.account != user.account
                } else {
                    it.phoneNumber != user.phoneNumber
                }
            }
            .toMutableList()
        // Newest entry goes first, so list order is most recent first.
        newUsers.add(0, user)
        if (newUsers.size > limit) {
            // Example with limit 5: five stored users and a new one that is not among them gives
            // six, so currUsers.last(), the oldest, is removed, leaving five. If the user was
            // already stored, the filter removed it first and the size stays at five.
            newUsers.remove(currUsers.last())
        }
        return newUsers
    }

    private fun addUserToHistoryAsync(user: LoginUser, emitter: ObservableEmitter<Boolean>) {
        try {
            // Locks on the LoginAction object so a save and a removal running on separate IO
            // threads cannot interleave their load-modify-write and lose an update.
            synchronized(this) {
                val key = if (user.loginMode == 1) "accountLoginUserInfo" else "phoneNumberLoginUserInfo"
                // The history keeps at most five users per key.
                val users = addUserToHistory(loadUserList(key), user, 5)
                loginUserStore.putSecureString(
                    key,
                    GsonHolder.getGson().toJson(users)
                )
            }
        } catch (e: Exception) {
            // Load, parse and write failures are only logged here.
            Logger2.e("LoginAction", e.toString())
        }
        // True is emitted and the stream completes whether or not the block above threw, so the
        // logged result is always true.
        emitter.onNext(true)
        emitter.onComplete()
    }

    private fun removeUserFromHistory(user: LoginUser, emitter: ObservableEmitter<Boolean>) {
        try {
            synchronized(this) {
                val key = if (user.loginMode == 1) "accountLoginUserInfo" else "phoneNumberLoginUserInfo"
                // Uses the same match rule as addUserToHistory and removes every entry that
                // matches, not just the first.
                val users = loadUserList(key)
                    .filter { if (user.loginMode == 1) it.account != user.account else it.phoneNumber != user.phoneNumber }
                // The filtered list replaces the stored JSON; removing an absent user rewrites the
                // same content.
                loginUserStore.putSecureString(key, GsonHolder.getGson().toJson(users))
            }
        } catch (e: Exception) {
            Logger2.e("LoginAction", e.toString())
        }
        emitter.onNext(true)
        emitter.onComplete()
    }

    @JvmStatic
    fun saveLoginUser(user: LoginUser) {
        // Fire-and-forget: the write runs on Schedulers.io(), the caller returns at once, and the
        // subscriber only logs the emitted value.
        Observable.create<Boolean> { addUserToHistoryAsync(user, it) }
            .subscribeOn(Schedulers.io())
            .subscribe {
                Logger2.d("LoginAction", "save loginUser result = $it")
            }
    }

    @JvmStatic
    fun removeLoginUser(user: LoginUser) {
        // Same pattern as saveLoginUser: runs the removal on an IO thread and only logs its
        // result.
        Observable.create<Boolean> { removeUserFromHistory(user, it) }
            .subscribeOn(Schedulers.io())
            .subscribe {
                Logger2.d("LoginAction", "remove loginUser result = $it")
            }
    }
}
