/*
 * Shows a fund login form whose auth mode, "user" or "client", picks the account hint, the stored
 * account to prefill and the request sent on confirm. Each text change recomputes whether the
 * login button is enabled. Confirm passes the password through StringHelper.transform, then calls
 * bindUserId in user mode or tradeLogin in client mode. Both success paths end in refreshUserInfo,
 * which saves the user info, posts UserEvent and closes a FundPwdLoginActivity host. Server
 * failures open a message dialog whose confirm shows the shared online-service dialog.
 */
package com.fentalor.stock.module.user.fund

import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.FragmentFundPwdLoginBinding
import com.fentalor.stock.enter.MainActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.utils.TradeConfigManager
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.UserManager
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.UserInfoResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import dialog.CommonDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * 交易资金登陆 – 密码登陆
 */
class FundPwdLoginFragment : BaseBindFragment<FragmentFundPwdLoginBinding>() {

    /**
     * 请求处理类
     */
    private val userLoader: UserLoader by lazy { UserLoader() }

    /**
     * 在线客服窗口
     */
    private val dialog: CommonDialog by lazy {
        // The dialog is built lazily on first use. After that, the show-dialog button, the help
        // button and the error retry path all show this same instance.
        DialogUtils.showOnlineServiceDialog(activity)
    }

    /**
     * The immersive status bar is only requested when the fragment sits inside MainActivity, which
     * matches the status bar placeholder being hidden in every other host below.
     */
    override fun isImmersiveStatusBar(): Boolean {
        return context is MainActivity
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)

        // 仅在主页中显示
        if (context !is MainActivity) {
            mViewBinding.statusBarView.visibility = View.GONE
        }

        // 组织码
        val centerNo = TradeConfigManager.getOrganizationInfo().centerNo
        // The organisation's centerNo is filled into the format slots of the fund_code_pattern
        // string resource.
        val text = String.format(getString(R.string.fund_code_pattern), centerNo)
        mViewBinding.fundCodeText.text = text

        // 资金密码
        mViewBinding.loginButton.isEnabled = false
        mViewBinding.accountInput.setAfterTextChangeListener { editable ->
            this.onAccountTextChanged(editable)
        }
        mViewBinding.passwordInput.setAfterTextChangeListener { editable ->
            this.onPasswordTextChanged(
                editable
            )
        }
        mViewBinding.showDialogButton.setOnClickListener { onShowDialogClick(it) }
        mViewBinding.resetPasswordButton.setOnClickListener { onResetPasswordClick(it) }
        mViewBinding.helpButton.setOnClickListener { onHelpClick(it) }



        // 用户id
        if (SingleManager.getUserInfo().getAuthMode() == "user") {
            val accountInput = mViewBinding.accountInput
            accountInput.setHintText(R.string.user_id_pwd_login_hint)
            val loginUserId: String? = SingleManager.getUserInfo().getLoginInputAccount()
            // With a stored login account, the field is prefilled and locked, its clear view is
            // hidden and it is dimmed. The user then only has to type the password.
            if (!loginUserId.isNullOrEmpty()) {
                accountInput.getEditText().setText(SingleManager.getUserInfo().getLoginInputAccount())
                accountInput.getEditText().isEnabled = false
                accountInput.hideClearView()
                accountInput.getEditText().setTextColor(ResUtils.getAppColor(R.color.dark_third_text_color))
            }
        } else if (SingleManager.getUserInfo().getAuthMode() == "client") {
            val accountInput = mViewBinding.accountInput
            accountInput.setHintText(R.string.fun_pwd_login_account_hint)
            val fundAccount: String? = SingleManager.getUserInfo().getFundAccount()
            if (!fundAccount.isNullOrEmpty()) {
                accountInput.getEditText().setText(SingleManager.getUserInfo().getFundAccount())
                accountInput.getEditText().isEnabled = false
                accountInput.hideClearView()
                accountInput.getEditText().setTextColor(ResUtils.getAppColor(R.color.dark_third_text_color))
            }
        }

        // 确定
        mViewBinding.loginButton.setOnClickListener { onConfirmClick(it) }


    }

    /**
     *
     * ======================================================================================================
     * 状态切换监听
     */
    private fun onAccountTextChanged(editable: Editable?) {
        updateLoginButtonState()
    }

    private fun onPasswordTextChanged(editable: Editable?) {
        updateLoginButtonState()
    }

    /**
     * 更新登陆按钮状态
     */
    private fun updateLoginButtonState() {
        val userId = mViewBinding.accountInput.getInputString()
        val password = mViewBinding.passwordInput.getInputString()

        // TextUtils.isEmpty treats null as empty. For example, account "a" with password ""
        // disables the button, and "a" with "b" enables it.
        mViewBinding.loginButton.isEnabled = (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(
            password
        ))
    }


    /**
     *
     * ======================================================================================================
     * 点击事件
     */
    private fun onShowDialogClick(view: View?) {
        dialog.show()
    }

    /**
     * 忘记密码
     */
    private fun onResetPasswordClick(view: View?) {
        showResetPasswordDialog()
    }

    /**
     * 确定
     */
    private fun onConfirmClick(view: View?) {

        val account = mViewBinding.accountInput.getInputString()
        val password = mViewBinding.passwordInput.getInputString()
        if (SingleManager.getUserInfo().getAuthMode() == "user") {
            // Only the transformed password is sent. The typed text itself never reaches
            // bindUserId or loginForTrade.
            val mdPassword = StringHelper.transform(password)
            // The `!!` relies on the button being enabled only when the account is non-empty. A
            // null input here would throw.
            bindUserId(account!!, mdPassword)
        } else if (SingleManager.getUserInfo().getAuthMode() == "client") {
            val mdPassword = StringHelper.transform(password)
            loginForTrade(mdPassword)
        }
    }

    /**
     * 帮助
     */
    private fun onHelpClick(view: View?) {
        dialog.show()
    }


    /**
     *
     * ======================================================================================================
     * tool
     */
    /**
     * 重置资金密码弹窗
     */
    private fun showResetPasswordDialog() {
        // Confirm sends the reset email and cancel does nothing. The title is centered after the
        // dialog is created, which requires its layout to contain tv_title.
        val dialog = DialogUtils.showConfirmWithCancel(
            requireActivity(),
            getString(R.string.reset_fund_password_title),
            getString(R.string.reset_fund_password_message),
            DialogUtils.ConfirmListener { this.sendResetEmail() },
            DialogUtils.CancelListener { this.doNothing() })

        val title = dialog.findViewById<TextView>(R.id.tv_title)
        title.gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * 发送重置邮件
     */
    private fun sendResetEmail() {
        // bindToLifecycle ends the request with the fragment. Stream errors go to
        // IgnoreErrorConsumer, so only a server response produces a toast.
        userLoader.resetFundPasswordByEmail()
            .compose(bindToLifecycle())
            .subscribe(ResetEmailObserver(this), IgnoreErrorConsumer)
    }

    private fun doNothing() {
        // 什么也不做
    }

    /**
     * 弹窗确认后显示在线客服窗口
     */
    private fun showDialogRetry() {
        dialog.show()
    }

    /**
     * 警告弹窗
     */
    private fun showError(message: String) {
        // Every failure message leads the user to the online-service dialog once they confirm.
        DialogUtils.showMessageWithConfirm(
            activity,
            message
        ) { this.showDialogRetry() }
    }




    /**
     * 用户码登陆
     */
    private fun bindUserId(userId: String, pwd: String) {
        // This subscription passes no error consumer, so the lambda handles only server responses.
        // Success toasts and then refreshes the user info, which is what closes the host screen.
        userLoader.bindUserId(userId, pwd)
            .compose(ActivityObserver(mActivity))
            .compose(bindToLifecycle())
            .subscribe(object : Consumer<BaseResponse<Any?>> {
                override fun accept(response: BaseResponse<Any?>) {
                    if (response.isSuccess()) {
                        // 登陆成功
                        DialogUtils.showErrorToastRes(R.string.login_success)
                        refreshUserInfo()
                    } else {
                        // 登陆失败
                        showError(response.msg)
                    }
                }
            })
    }

    /**
     * 交易登陆
     */
    private fun loginForTrade(password: String) {
        userLoader.tradeLogin(password)
            .compose(ActivityObserver(getActivity()))
            .compose(bindToLifecycle())
            .subscribe(TradeLoginObserver(password, this))
    }


    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        userLoader.getUserInfoAggregation()
            .compose(ActivityObserver(getActivity()))
            .compose(bindToLifecycle())
            .subscribe(object : Consumer<BaseResponse<UserInfoResponse>> {
                override fun accept(response: BaseResponse<UserInfoResponse>) {
                    if (response.isSuccess()) {
                        // The info is saved before UserEvent is posted, so subscribers reading
                        // SingleManager get the new data. The event posted is the class object
                        // itself.
                        SingleManager.getUserInfo().saveUserInfo(response.data)
                        SingleManager.getRxBus().post(UserManager.UserEvent::class.java)
                        // The activity is finished only when the host is FundPwdLoginActivity.
                        // Inside MainActivity the fragment stays on screen after login.
                        if (getActivity() is FundPwdLoginActivity) {
                            var activity = getActivity()
                            if (activity != null) activity.finish()
                        }
                    } else {
                        showError(response.msg)
                    }
                }
            })
    }


    /**
     * This is a nested class without an outer-instance reference, so the fragment it uses for
     * string lookup is passed in explicitly. Success and failure both use the error-toast helper.
     */
    private class ResetEmailObserver internal constructor(private val fragment: FundPwdLoginFragment) :
        Consumer<BaseResponse<Any?>> {
        override fun accept(response: BaseResponse<Any?>) {
            if (response.isSuccess()) {
                DialogUtils.showErrorToast(fragment.getString(R.string.email_sent_tip))
            } else {
                DialogUtils.showErrorToast(response.msg)
            }
        }
    }

    private class TradeLoginObserver internal constructor(
        private val password: String,
        private val fragment: FundPwdLoginFragment
    ) : Consumer<BaseResponse<Any?>> {
        override fun accept(response: BaseResponse<Any?>) {
            if (response.isSuccess()) {
                // 登陆成功
                SecureManager.saveTradePassword(password)
                SecureManager.recordUnlockTime() // 解锁时间
                SingleManager.getUserInfo().setTradeLogin(true)
                DialogUtils.showErrorToastRes(R.string.login_success)
                fragment.refreshUserInfo()
            } else {
                // 登陆失败
                fragment.showError(response.msg)
            }
        }
    }


    /**
     * Shared singleton used only by sendResetEmail. Any error from that stream is dropped without
     * feedback.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // 忽略错误
        }
    }
}
