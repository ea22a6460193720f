/*
 * Runs a second login check. A launcher packs a LoginFormState into intent extras and starts this
 * activity for a result, and on RESULT_OK the calling activity finishes with that result. On
 * create the activity rebuilds the state from its intent, shows a fragment for the first OTP type,
 * and wires controls for switching type, contacting service, closing the flow, and downloading or
 * opening a separate token app. The shared params field holds the chosen otpType, which
 * switchToFragment writes and updateTokenViews reads. A token sent back by the token app arrives
 * through onNewIntent as an encrypted "para" extra and is handed to the view model.
 */
package com.fentalor.stock.module.user.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.dialog.DialogUtils
import com.fentalor.stock.databinding.ActivityDoubleVerifyBinding
import com.fentalor.stock.enter.MainActivity
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.utils.log.Logger2
import token.decryptPara
import token.isAppEnabled
import token.launchTokenApp
import token.selectTokenAppId
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

class DoubleVerifyActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityDoubleVerifyBinding

    /**
     * Set at the start of initView, before any other member reads it, and onResume only runs after
     * onCreate, so it is always assigned when read.
     */
    private lateinit var params: LoginFormState

    /**
     * Stays null when initView leaves early for an unset state, which is why handleNewIntent
     * reaches it through a safe call.
     */
    private var verifyViewModel: DoubleVerifyVM? = null

    companion object {
        /**
         * One shared Launcher is the entry point both start methods go through.
         */
        val launcher = Launcher()

        class Launcher {

            /**
             * 创建验证活动的共同部分
             */
            private fun buildIntent(
                activity: BaseActivity,
                params: LoginFormState
            ): Intent {
                // Each field goes out under its own key. Keep this mapping in step with the parsing
                // in initView.
                val intent = Intent(activity, DoubleVerifyActivity::class.java)
                intent.putExtra("key_mode", params.loginMode)
                intent.putExtra("key_clientId", params.clientId)
                intent.putExtra("key_area_code", params.areaCode)
                intent.putExtra("key_phone", params.phone)
                intent.putExtra("key_account", params.account)
                intent.putExtra("key_email", params.email)
                intent.putExtra("key_entry_password", params.entryPassword)
                intent.putExtra("key_userType", params.userType)
                intent.putExtra("key_clientAccCode", params.clientAccCode)
                intent.putExtra("key_jumpSecretKey", params.jumpSecretKey)
                intent.putExtra("key_jumpSiteId", params.jumpSiteId)

                // The list goes out as a String array and is written only when it has entries, so
                // a null or empty list leaves key_otpTypes absent from the intent.
                val otpTypes = params.otpTypes
                if (!otpTypes.isNullOrEmpty()) {
                    intent.putExtra("key_otpTypes", otpTypes.toTypedArray())
                }

                return intent
            }

            /**
             * 启动双重验证页面，验证成功后关闭调用页面
             *
             * @param activity 调用活动
             * @param clientId 客户端ID
             * @param areaCode 区域代码
             * @param phone 电话号码
             * @param account 账户
             * @param entryPassword 入口密码
             * @param email 邮箱
             * @param otpTypes OTP验证类型列表
             */
            fun startVerifyWithOtpTypes(
                activity: BaseActivity,
                clientId: String?,
                areaCode: String?,
                phone: String?,
                account: String?,
                entryPassword: String?,
                email: String?,
                otpTypes: MutableList<String>?,
                clientAccCode: String?,
                secretKey: String?,
                siteId: String?,
            ) {
                // With no types nothing is launched and no result callback is registered.
                if (otpTypes.isNullOrEmpty()) return
                if (TextUtils.isEmpty(email)) {
                    // Removes "EMAIL" from the caller's own list. The list can end up empty, for
                    // example ["EMAIL"] with a blank email becomes [], and the screen still
                    // launches without key_otpTypes.
                    otpTypes.remove("EMAIL")
                }

                // Mode 1 is written as key_mode. userType (key_userType) keeps its default here,
                // unlike the legacy path.
                val params = LoginFormState(1).apply {
                    this.clientId = clientId ?: ""
                    this.email = email ?: ""
                    this.areaCode = areaCode ?: ""
                    this.phone = phone ?: ""
                    this.account = account ?: ""
                    this.entryPassword = entryPassword ?: ""
                    this.otpTypes = otpTypes
                    this.clientAccCode = clientAccCode ?: ""
                    this.jumpSecretKey = secretKey ?: ""
                    this.jumpSiteId = siteId ?: ""
                }

                val intent = buildIntent(activity, params)

                // The callback captures the launching activity, so the result is applied to the
                // caller rather than to this screen.
                activity.startActivityForResult(intent) { baseActivity, requestCode, resultCode, intent ->
                    onVerifyResult(activity, baseActivity, requestCode, resultCode, intent)
                }
            }

            ////////////////////////////////////////
            // region legacy verify
            ////////////////////////////////////////

            /**
             * 以旧模式启动双重验证页面，验证成功后关闭调用页面
             *
             * @param activity 调用活动
             * @param clientId 客户端ID
             * @param areaCode 区域代码
             * @param phone 电话号码
             * @param entryPassword 入口密码
             * @param email 邮箱
             * @param otpTypes OTP验证类型列表
             * @param isSwap 为true时userType为1，否则为0
             */
            fun startVerifyLegacy(
                activity: BaseActivity,
                clientId: String?,
                areaCode: String?,
                phone: String?,
                entryPassword: String?,
                email: String?,
                otpTypes: MutableList<String>?,
                clientAccCode: String?,
                secretKey: String?,
                siteId: String?,
                isSwap: Boolean,
            ) {
                // 验证输入参数是否有效
                if (otpTypes.isNullOrEmpty()) return
                // 如果邮箱为空，移除邮箱验证类型
                if (TextUtils.isEmpty(email)) {
                    otpTypes.remove("EMAIL")
                }
                // Mode 0 (legacy) sends no account, because account is never set.
                val params = LoginFormState(0).apply {
                    this.clientId = clientId ?: ""
                    this.areaCode = areaCode ?: ""
                    this.phone = phone ?: ""
                    this.entryPassword = entryPassword ?: ""
                    this.email = email ?: ""
                    // isSwap true gives userType 1, false gives 0. Only this legacy path sets it.
                    this.userType = if (isSwap) 1 else 0
                    this.otpTypes = otpTypes
                    this.clientAccCode = clientAccCode ?: ""
                    this.jumpSecretKey = secretKey ?: ""
                    this.jumpSiteId = siteId ?: ""
                }
                val intent = buildIntent(activity, params)

                activity.startActivityForResult(intent) { baseActivity, requestCode, resultCode, intent ->
                    onVerifyResultLegacy(activity, baseActivity, requestCode, resultCode, intent)
                }
            }

            private fun onVerifyResult(
                originalActivity: BaseActivity,
                currentActivity: BaseActivity,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                // Only RESULT_OK closes the caller. A cancel or any other code leaves it open so
                // the user can retry.
                if (resultCode == Activity.RESULT_OK) {
                    originalActivity.setResult(resultCode)
                    originalActivity.finish()
                }
            }

            private fun onVerifyResultLegacy(
                originalActivity: BaseActivity,
                currentActivity: BaseActivity,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                // Handled the same way as the new path: only RESULT_OK finishes the caller,
                // passing that code on.
                if (resultCode == Activity.RESULT_OK) {
                    originalActivity.setResult(resultCode)
                    originalActivity.finish()
                }
            }

            // endregion
        }


        ////////////////////////////////////////
        // region outer functions
        ////////////////////////////////////////

        private fun DoubleVerifyActivity.switchToFragment(token: String?, params: LoginFormState) {
            // Both writes land on the same object for every caller here, since initView and
            // onVerifyTypeSelected pass this.params as the argument.
            this.params.otpType = token
            params.otpType = token
            // "OLD_TOKEN" and "TOKEN" share one fragment. A null or unknown token yields null, and
            // the method then returns with otpType already set but the container and token views
            // left unchanged.
            val fragment = when (token) {
                "EMAIL" -> {
                    DoubleVerifyEmailFragment.newInstance(params)
                }

                "SMS" -> {
                    DoubleVerifySMSFragment.newInstance(params)
                }

                "EMBEDDED_OLD_TOKEN" -> {
                    DoubleVerifyTokenPwdFragment.newInstance(params)
                }

                "OLD_TOKEN" -> {
                    DoubleVerifyTokenFragment.newInstance(params)
                }

                "TOKEN" -> {
                    DoubleVerifyTokenFragment.newInstance(params)
                }

                else -> {
                    null
                }
            }
            fragment ?: return

            // replace drops whatever fragment held the container. commitAllowingStateLoss lets the
            // swap go through even after state has been saved, at the risk that it is not
            // restored.
            supportFragmentManager.beginTransaction().apply {
                replace(viewBinding.container.id, fragment)
                commitAllowingStateLoss()
            }
            // Reads the otpType just stored, so the download and open controls follow the fragment
            // now shown.
            updateTokenViews(this.params.otpType)
        }

        private fun DoubleVerifyActivity.onVerifyTypeSelected(token: String) {
            // Cleared before switching, so the fragment built from params for a type the user
            // picked gets false. The first fragment from initView keeps the parsed value.
            params.autoSendOtpCode = false
            switchToFragment(token, params)
        }

        private fun DoubleVerifyActivity.onCloseFlowClick(v: View?) {
            // The close request is sent only after the user confirms the alert.
            DialogUtils.showAlertWithConfirm(this) {
                requestCloseFlow()
            }
        }

        private fun DoubleVerifyActivity.requestCloseFlow() {
            // The response is tied to this activity's lifecycle through bindToLifecycle and
            // ActivityObserver before the subscriber runs.
            UserLoader().requestCloseFlowSecurityCode()
                .compose(bindToLifecycle())
                .compose(ActivityObserver(this))
                .subscribe { response ->
                    if (response.isSuccess) {
                        // On success the stored token and its secret are reset to empty strings.
                        // The screen itself stays open here.
                        SingleManager.getUserInfo().setSwToken("")
                        SingleManager.getUserInfo().setSwTokenSecret("")
                    } else {
                        // On failure the server message is shown as a toast and the stored token
                        // is kept.
                        DialogUtils.showErrorToast(response.msg)
                    }
                }
        }

        private fun DoubleVerifyActivity.jumpToDownload(activity: Activity) {
            // On the "googleplay" channel the store listing for this app id opens. Every other
            // channel picks one of two fixed APK addresses: the first for the matching id, the
            // second for any other id.
            val appId: String = selectTokenAppId()
            if ("googleplay" == AppGlobal.getApkChannel()) {
                val url = "https://play.google.com/store/apps/details?id=$appId"
                YxUtils.openInExplorer(activity, url)
                return
            }

            val url = if (appId == "hk.com.ayers.power.token1") {
                "https://appstore.example:31003/app-and/apptoken/0abe22d765e35a160fb7dd449c8dc915/yingkong-token-1.3.5.1865.apk"
            } else {
                "https://appstore.example:31003/app-and/apptoken/0abe22d765e35a160fb7dd449c8dc915/ayers-token-1.3.4.1887.apk"
            }
            YxUtils.openInExplorer(activity, url)
        }

        // endregion
    }

    ////////////////////////////////////////
    // region functions
    ////////////////////////////////////////

    private fun goToMain() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun updateTokenViews(token: String?) {
        // Any type other than "OLD_TOKEN", null included, hides both the download and open
        // controls.
        if (token != "OLD_TOKEN") {
            viewBinding.layoutDownloadToken.root.visibility = View.GONE
            viewBinding.layoutOpenToken.visibility = View.GONE
            return
        }
        // Exactly one of the two controls shows. If the token app is installed, the open control
        // shows; otherwise the download control shows.
        val isTokenInstalled = isAppEnabled(selectTokenAppId())
        viewBinding.layoutDownloadToken.root.visibility =
            if (!isTokenInstalled) View.VISIBLE else View.GONE
        viewBinding.layoutOpenToken.visibility =
            if (isTokenInstalled) View.VISIBLE else View.GONE
    }

    private fun handleNewIntent(intent: Intent?) {
        val result = intent?.getStringExtra("para")
        // A missing intent or extra passes null to decryptPara. The key is the jumpSecretKey that
        // was also given to launchTokenApp.
        val para = result.decryptPara(params.jumpSecretKey)
        Logger2.d(TAG, "para=$result")
        if (para.isNullOrEmpty()) return
        // Splits into key=value pairs. limit 2 keeps any "=" inside a value, a pair without "="
        // maps to "", and associate lets a repeated key's last value win. For example
        // "token=ab=c&x" gives {token: "ab=c", x: ""}.
        val paraMap = para.split("&").associate {
            val splitArr = it.split("=", limit = 2)
            splitArr[0] to splitArr.getOrElse(1) { "" }
        }
        // Only a non-empty token is forwarded. Other keys are ignored.
        paraMap["token"]?.takeIf { it.isNotEmpty() }?.also {
            verifyViewModel?.setTokenString(it)
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        this.params = LoginDialogHelper.parseIntent(this.intent)
        // An unset state sends the user to MainActivity and finishes this screen. It returns
        // before the view model, fragment or listeners are set up.
        if (this.params.isUnset) {
            Logger2.d(TAG, "从Ayers令牌返回来已经杀死了APP，默认跳转首页")
            goToMain()
            return
        }
        this.verifyViewModel = ViewModelProvider(this)[DoubleVerifyVM::class.java]
        Logger2.d(TAG, "doubleVerifyVM=$verifyViewModel")

        // The first listed type is the default. A null or empty list gives null, and no fragment
        // is shown.
        val defaultType = params.otpTypes?.firstOrNull()
        switchToFragment(defaultType, params)

        // throttleFirst passes the first tap and drops repeats within 500 ms.
        viewBinding.tvService.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(
                object : RxObserver<Unit>() {

                    override fun onNext(unit: Unit) {
                        AccountHelper.showContactDialog(this@DoubleVerifyActivity)
                    }

                },
            )

        // 查看其他验证方式
        viewBinding.tvOtherStyle.also {
            // Visible only when some type differs from the default. [SMS, EMAIL] shows the link,
            // while [SMS] or [SMS, SMS] hides it.
            val otherAuthTypes = params.otpTypes?.filter { it != defaultType }?.takeIf {
                it.isNotEmpty()
            }
            it.isVisible = !otherAuthTypes.isNullOrEmpty()
        }.clicks().throttleFirst(300L, TimeUnit.MILLISECONDS)
            .subscribe(
                object : RxObserver<Unit>() {

                    override fun onNext(unit: Unit) {
                        val activity = this@DoubleVerifyActivity
                        // Filters against the current otpType, which can differ from defaultType
                        // after a switch. It becomes null when nothing remains, and that null is
                        // what the dialog receives.
                        val verifyTypes = activity.params.otpTypes?.filter { token ->
                            token != activity.params.otpType
                        }?.takeIf { it.isNotEmpty() }?.toMutableList()

                        LoginDialogHelper.showVerifyTypesDialog(activity, verifyTypes) {
                            activity.onVerifyTypeSelected(it)
                        }
                    }

                },
            )

        // 忘记token密码
        viewBinding.tvForgetTokenPwd.also {
            // Shown only when the default is "EMBEDDED_OLD_TOKEN" and no other type exists. For
            // example [EMBEDDED_OLD_TOKEN] shows it, and a tap leads to the confirm dialog and
            // then the close-flow request.
            val otherAuthTypes = params.otpTypes?.filter { it != defaultType }
            it.isVisible =
                defaultType == "EMBEDDED_OLD_TOKEN" && otherAuthTypes.isNullOrEmpty()
        }.setOnClickListener { onCloseFlowClick(it) }

        // 去下载独立的token
        viewBinding.layoutDownloadToken.root.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(
                object : RxObserver<Unit>() {

                    override fun onNext(unit: Unit) {
                        val activity = this@DoubleVerifyActivity
                        activity.jumpToDownload(activity)
                    }

                },
            )

        /// 点击打开独立token
        viewBinding.layoutOpenToken.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(
                object : RxObserver<Unit>() {

                    override fun onNext(unit: Unit) {
                        // The app id is resolved on each tap, so it matches the one
                        // updateTokenViews checked for installation.
                        val appId: String = selectTokenAppId()

                        val activity =
                            this@DoubleVerifyActivity
                        // Passes the account code, site id and secret key from params. The same
                        // secret later decrypts the "para" extra that comes back in onNewIntent.
                        activity.launchTokenApp(
                            activity.params.clientAccCode,
                            activity.params.jumpSiteId,
                            activity.params.jumpSecretKey,
                            appId,
                        )
                    }

                },
            )
    }

    // endregion

    ////////////////////////////////////////
    // region override functions
    ////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initView, because switchToFragment uses its container id
        // and updateTokenViews uses its layouts.
        this.viewBinding = ActivityDoubleVerifyBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Works on the intent passed in and on params parsed from the first intent. The new intent
        // is not re-parsed into params.
        handleNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on each resume so the controls reflect a token app installed or removed while
        // the user was away.
        updateTokenViews(params.otpType)
    }

    // endregion
}
