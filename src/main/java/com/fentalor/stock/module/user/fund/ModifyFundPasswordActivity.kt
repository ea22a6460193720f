/*
 * Lets a user change a password by typing the old one and the new one twice, then sending it
 * through TradeLoader. The launching intent supplies the mode and account, which initView reads;
 * the mode decides the title, the hints, the back-press warning and which request is sent. Every
 * edit in any of the three inputs re-checks whether all are filled, to enable submit, and onStart
 * empties them each time the page starts. A successful change turns off the biometric lock switch
 * and finishes with RESULT_OK; in forced mode this waits for a confirmation dialog.
 */
package com.fentalor.stock.module.user.fund

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityModifyFundPasswordBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.request.UpdateTradeFundPwdRequest
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.views.AuthInputView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.ActivityObserver
import account.AccountTypeConfig
import app.dialog.DialogUtils

/**
 * 修改资金密码页
 */
class ModifyFundPasswordActivity :
    BaseBindActivity<ActivityModifyFundPasswordBinding>(),
    AuthInputView.AfterTextChangeListener {

    /**
     * 页面类型
     * [MODE_TRANSACTION_PWD] 交易密码修改页面
     * [MODE_ACCOUNT_PWD] 账户密码修改页面
     * [MODE_ACCOUNT_FORCE_MODIFY] 账户强制修改密码页面
     */
    private var pageMode = MODE_TRANSACTION_PWD
    /**
     * Account sent with the forced-change request; it is null unless the intent came from
     * buildForceChangeIntent.
     */
    private var account: String? = null

    /**
     * Created on first use, which is the first submit.
     */
    private val tradeLoader by lazy { TradeLoader.get() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title-bar back arrow asks for confirmation instead of closing right away.
        mViewBinding.titleBar.leftView.setOnClickListener {
            showGiveUpDialog()
        }

        // This activity listens to all three inputs, so an edit in any of them re-runs the same
        // enable check in afterTextChanged.
        mViewBinding.inputOldPwd.setAfterTextChangeListener(this)

        mViewBinding.inputNewPwd.setAfterTextChangeListener(this)

        mViewBinding.inputConfirmPwd.setAfterTextChangeListener(this)

        // 忘记交易密码时弹出提示
        mViewBinding.tvForgetPwd.setOnClickListener {
            DialogUtils.showTipDialog(
                this,
                resources.getString(R.string.forget_fund_pwd_tip)
            )
        }

        mViewBinding.btnSubmit.setOnClickListener {
            submitPasswordChange()
        }

        // Runs after the listeners are attached and reads pageMode and account from the intent, so
        // nothing that depends on the mode may run before this call.
        initView()
    }

    /**
     * 提交密码修改
     */
    private fun submitPasswordChange() {
        // Emptiness is not checked again here, because afterTextChanged only enables the submit
        // button once all three fields hold text.
        val oldPassword = mViewBinding.inputOldPwd.inputString
        val newPassword = mViewBinding.inputNewPwd.inputString
        val newPasswordAgain = mViewBinding.inputConfirmPwd.inputString
        // The confirmation must match exactly: new "123456" with confirm "123457" shows the
        // mismatch toast and sends no request.
        if (!TextUtils.equals(newPassword, newPasswordAgain)) {
            DialogUtils.showSimpleToast(getString(R.string.twise_password_no_match))
            return
        }
        val updateTradeFundPwdRequest = UpdateTradeFundPwdRequest()
        // Both passwords go through StringHelper.transform before they enter the request; the
        // confirmation copy is used only for the comparison above.
        updateTradeFundPwdRequest.oldPassword = StringHelper.transform(oldPassword)
        updateTradeFundPwdRequest.password = StringHelper.transform(newPassword)

        // Forced mode calls updateFundAccountPwd and carries the account, while the other two
        // modes share updateTradeFundPwd without an account.
        if (pageMode == MODE_ACCOUNT_FORCE_MODIFY) {
            updateTradeFundPwdRequest.account = account ?: ""
            // bindToLifecycle ties the request to this activity's lifecycle, so the subscription
            // is disposed with the page.
            tradeLoader.updateFundAccountPwd(updateTradeFundPwdRequest)
                .compose(bindToLifecycle())
                .compose(ActivityObserver(this))
                .subscribe {
                    if (it.isSuccess) {
                        SecureManager.setBiometricLockSwitch(false)
                        // In forced mode the page does not close by itself; it returns RESULT_OK
                        // only after the user presses the re-login button in the dialog.
                        DialogUtils.showDialogWithSubtitle(
                            this,
                            getString(R.string.force_change_pwd_success),
                            {
                                setResult(Activity.RESULT_OK)
                                finish()
                            },
                            getString(R.string.re_login)
                        )
                    } else {
                        // On failure the server message is shown and the page stays open with the
                        // entered text.
                        DialogUtils.showSimpleToast(it.msg)
                    }
                }
        } else {
            tradeLoader.updateTradeFundPwd(updateTradeFundPwdRequest)
                .compose(bindToLifecycle())
                .compose(ActivityObserver(this))
                .subscribe {
                    if (it.isSuccess) {
                        SecureManager.setBiometricLockSwitch(false)
                        DialogUtils.showSimpleToast(getString(R.string.modify_success))
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        DialogUtils.showSimpleToast(it.msg)
                    }
                }
        }
    }

    /**
     * If the extras are missing, pageMode stays at MODE_TRANSACTION_PWD and account stays null.
     */
    private fun initView() {
        pageMode = intent.getIntExtra(KEY_PAGE, MODE_TRANSACTION_PWD)
        account = intent.getStringExtra(ARGS_ACCOUNT)
        // When AccountTypeConfig.SHIFU.code is 50, the login-password texts are used for every
        // mode and the mode switch is skipped.
        if (50 == AccountTypeConfig.SHIFU.code) {
            mViewBinding.tvTitle.text = getString(R.string.modify_login_password)
            mViewBinding.tvDesc.visibility = View.GONE
            mViewBinding.inputOldPwd.setTitle(getString(R.string.old_login_pwd))
        } else {
            when (pageMode) {
                MODE_TRANSACTION_PWD -> {
                    mViewBinding.tvTitle.text = getString(R.string.modify_trade_password)
                    mViewBinding.tvDesc.visibility = View.VISIBLE
                    mViewBinding.inputOldPwd.setTitle(getString(R.string.old_trade_password))
                }

                // Both account modes share the same title, description text and old-password
                // label.
                MODE_ACCOUNT_PWD, MODE_ACCOUNT_FORCE_MODIFY -> {
                    mViewBinding.tvTitle.text = getString(R.string.modify_account_password)
                    mViewBinding.tvDesc.text = getString(R.string.force_change_pwd_hint)
                    mViewBinding.inputOldPwd.setTitle(getString(R.string.old_account_password))
                }

            }
        }

        // The YUANYU check takes precedence over the mode: when its code is 50, both new-password
        // inputs get the same hint even in transaction mode; otherwise the account modes keep the
        // layout's hints.
        if (50 == AccountTypeConfig.YUANYU.code) {
            mViewBinding.inputNewPwd.setHintText(R.string.please_input_8_bit_number_and_word_password)
            mViewBinding.inputConfirmPwd.setHintText(R.string.please_input_8_bit_number_and_word_password)
        } else if (pageMode == MODE_TRANSACTION_PWD) {
            // The layout's hint is the login password's rule; the trade password takes 6 digits.
            mViewBinding.inputNewPwd.setHintText(R.string.new_trade_password)
        }

    }

    /**
     * 当点击左上角返回键的时候出现的丢弃改变提示
     */
    private fun showGiveUpDialog() {
        // The warning text follows the same order as initView: the SHIFU check first, then the
        // account modes, then the trade text.
        val contentRes = when {
            (50 == AccountTypeConfig.SHIFU.code) -> {
                R.string.give_up_modify_login_password
            }

            pageMode == MODE_ACCOUNT_PWD || pageMode == MODE_ACCOUNT_FORCE_MODIFY -> {
                R.string.give_up_modify_account_password
            }

            else -> {
                R.string.give_up_modify_trade_password
            }
        }
        // Only "yes" closes the page, and it sets no result; "no" passes no action.
        DialogUtils.showDialogWithCancel(
            this,
            getString(contentRes),
            getString(R.string.yes),
            { finish() },
            getString(R.string.no),
            null
        )
    }

    override fun afterTextChanged(editable: Editable?) {
        val old = mViewBinding.inputOldPwd.inputString
        val input = mViewBinding.inputNewPwd.inputString
        val reInput = mViewBinding.inputConfirmPwd.inputString

        // The button is enabled only when all three fields are non-empty; whether they match is
        // checked later in submitPasswordChange.
        mViewBinding.btnSubmit.isEnabled =
            !TextUtils.isEmpty(old) && !TextUtils.isEmpty(input) && !TextUtils.isEmpty(
                reInput
            )
    }

    /**
     * Runs each time the activity starts again, including when it returns from the background, so
     * passwords typed before leaving are cleared on return.
     */
    override fun onStart() {
        super.onStart()
        mViewBinding.inputOldPwd.editText.setText("")
        mViewBinding.inputNewPwd.editText.setText("")
        mViewBinding.inputConfirmPwd.editText.setText("")
    }

    companion object {
        const val MODE_TRANSACTION_PWD = 0 //交易密码修改页面
        const val MODE_ACCOUNT_PWD = 1 //账户密码修改页面
        const val MODE_ACCOUNT_FORCE_MODIFY = 2 //修改账户密码页面
        private const val KEY_PAGE = "key_page"
        private const val ARGS_ACCOUNT = "args_account"

        /**
         * 创建强制修改账户密码页面
         */
        fun buildForceChangeIntent(
            context: Context,
            account: String?,
        ): Intent {
            // This is the only builder that supplies an account, which the forced request needs.
            return createIntent(context, MODE_ACCOUNT_FORCE_MODIFY, account)
        }

        @JvmStatic
        fun buildTradeIntent(context: Context): Intent {
            return createIntent(context, MODE_TRANSACTION_PWD)
        }

        @JvmStatic
        fun buildAccountIntent(context: Context): Intent {
            return createIntent(context, MODE_ACCOUNT_PWD)
        }

        private fun createIntent(
            context: Context,
            type: Int,
            account: String? = null
        ): Intent {
            // ARGS_ACCOUNT is always put, as null for the trade and account builders, so initView
            // reads it the same way in every mode.
            val intent = Intent(context, ModifyFundPasswordActivity::class.java)
            intent.putExtra(KEY_PAGE, type)
            intent.putExtra(ARGS_ACCOUNT, account)
            return intent
        }
    }
}
