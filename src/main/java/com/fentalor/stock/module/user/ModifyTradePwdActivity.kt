/*
 * Collects three entries on one password grid, in this order: the old password, the new one and
 * its confirmation, tracked by step. Each time the grid is filled, onInputFinished calls
 * onPasswordEntered, which stores the entry for the current step and moves on with showStep;
 * showStep relabels and clears the grid. The confirmation either returns to the new-password step
 * on a mismatch or submits both passwords through the 2FA change request. A rejection or an error
 * restarts at the old password.
 */
package com.fentalor.stock.module.user

import android.os.Bundle
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityModifyTradePwdBinding
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.views.GridPasswordView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.UpdateTradePwdRequestBody

/**
 * Changes the trade password with 2FA: the old password, then the new one twice on the same grid.
 * A mismatch or a rejected change starts again from the old password; "forgot" opens the
 * identity check that resets it.
 */
class ModifyTradePwdActivity : BaseBindActivity<ActivityModifyTradePwdBinding>() {

    private val userLoader = UserLoader()
    /**
     * 0 is the old password, 1 the new one, 2 the confirmation; only showStep changes it.
     */
    private var step = STEP_OLD
    /**
     * Both passwords are kept as typed until submit transforms them, and they are not cleared when
     * a step restarts.
     */
    private var oldPassword = ""
    private var newPassword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.titleBar.setTitle(getString(R.string.modify_trade_password))
        mViewBinding.forgetPasswordTv.setOnClickListener {
            TradePwdIdentifyActivity.fetchTypeAndStart(this, false)
        }
        mViewBinding.gridPasswordView.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener {
            // Partial input is ignored; only a full grid moves the flow forward.
            override fun onTextChanged(psw: String?) {
            }

            override fun onInputFinished(psw: String?) {
                onPasswordEntered(psw.orEmpty())
            }
        })
        showStep(STEP_OLD)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Each time the window regains focus, such as after a dialog closes, the keyboard is
            // shown again after 200 ms.
            mViewBinding.gridPasswordView.postDelayed({ mViewBinding.gridPasswordView.showKeyboard() }, 200)
        }
    }

    private fun onPasswordEntered(password: String) {
        when (step) {
            STEP_OLD -> {
                oldPassword = password
                showStep(STEP_NEW)
            }
            STEP_NEW -> {
                newPassword = password
                showStep(STEP_CONFIRM)
            }
            else -> if (password != newPassword) {
                // Example: old 111111, new 222222 and confirmation 333333 show this dialog; its
                // button returns to the new step, with 111111 still kept as the old password.
                DialogUtils.showDialogWithSubtitle(
                    this,
                    getString(R.string.twise_password_no_match),
                    { showStep(STEP_NEW) },
                    getString(R.string.trade_pwd_input_again)
                )
            } else {
                submit()
            }
        }
    }

    private fun showStep(newStep: Int) {
        step = newStep
        mViewBinding.stepTv.setText(
            when (newStep) {
                STEP_OLD -> R.string.old_trade_password
                STEP_NEW -> R.string.new_trade_password
                else -> R.string.confirm_new_trade_password
            }
        )
        // Clearing the grid lets the next entry start empty and fire onInputFinished again.
        mViewBinding.gridPasswordView.clear()
    }

    private fun submit() {
        val body = UpdateTradePwdRequestBody()
        body.oldPassword = StringHelper.transform(oldPassword)
        body.password = StringHelper.transform(newPassword)
        userLoader.updateTradePwd2FA(body)
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // Marks locally that a trade password is set.
                    SingleManager.getUserInfo().setTradePassword(true)
                    // A stored biometric unlock holds the old password, so it is switched off.
                    SecureManager.setTradeBiometricLockSwitch(false)
                    DialogUtils.showSimpleToast(getString(R.string.modify_success))
                    setResult(RESULT_OK)
                    finish()
                } else {
                    DialogUtils.showSimpleToast(response.msg)
                    // A server rejection throws away the progress and asks for the old password
                    // first.
                    showStep(STEP_OLD)
                }
            }, {
                // A failed request also restarts from the old password, without a message of its
                // own.
                showStep(STEP_OLD)
            })
    }

    companion object {
        private const val STEP_OLD = 0
        private const val STEP_NEW = 1
        private const val STEP_CONFIRM = 2
    }
}
