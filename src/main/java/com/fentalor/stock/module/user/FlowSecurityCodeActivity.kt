/*
 * Lets the user turn the flow security code on or off, open its dialog and reach the modify
 * screen. A switch click either sends a close request through UserLoader or opens
 * SecurityCodeSettingActivity. The views are rebuilt from the swToken and swTokenSecret stored in
 * SingleManager's user info on every onResume and after a successful close.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFlowSecurityCodeBinding
import com.fentalor.stock.module.user.wiget.FlowSecurityCodeDialog
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader

/**
 * Des:流动态安全码开关
 */
class FlowSecurityCodeActivity : BaseBindActivity<ActivityFlowSecurityCodeBinding>() {
    private val userLoader: UserLoader by lazy { UserLoader() }
    /**
     * One dialog instance is created lazily and reused for every show.
     */
    private val dialog: FlowSecurityCodeDialog by lazy { FlowSecurityCodeDialog() }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, FlowSecurityCodeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The checked state read here picks the path: checked sends the close request, unchecked
        // opens the setting screen, whose RESULT_OK callback sets the switch checked.
        mViewBinding.switchFlowSecurityCode.setOnClickListener {
            if (mViewBinding.switchFlowSecurityCode.isChecked)
                closeFlowSecurityCode()
            else {
                SecurityCodeSettingActivity.start(
                    this,
                    SingleManager.getUserInfo().clientId
                ) { activity, requestCode, resultCode, data ->
                    if (resultCode == RESULT_OK) {
                        mViewBinding.switchFlowSecurityCode.isChecked = true
                    }

                }
            }
        }
        mViewBinding.fetchFlowSecurityCode.setOnClickListener {
            showSecurityDialog()
        }
        mViewBinding.modifySecurityCode.setOnClickListener {
            SecurityCodeModifyActivity.start(this) { activity, requestCode, resultCode, data -> }
        }
    }

    /**
     * The flag ends up true only when swToken and swTokenSecret are both non-null and non-empty.
     * For example, swToken "abc" with a null secret gives false, so the switch is unchecked and
     * the three views below are hidden.
     */
    private fun updateViews() {
        val userInfo = SingleManager.getUserInfo()
        var hasSwToken = true
        userInfo.swToken?.let {
            hasSwToken = if (it.isNotEmpty()) {
                userInfo.swTokenSecret?.let {
                    it.isNotEmpty()
                } ?: kotlin.run {
                    false
                }
            } else {
                false
            }
        } ?: kotlin.run {
            hasSwToken = false
        }
        mViewBinding.switchFlowSecurityCode.isChecked = hasSwToken
        mViewBinding.fetchFlowSecurityCode.visibility =
            if (hasSwToken) View.VISIBLE else View.GONE
        mViewBinding.titleSetting.visibility =
            if (hasSwToken) View.VISIBLE else View.GONE
        mViewBinding.modifySecurityCode.visibility =
            if (hasSwToken) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to this screen, so changes to the stored token made elsewhere show
        // here.
        updateViews()
    }

    private fun closeFlowSecurityCode() {
        userLoader
            .requestCloseFlowSecurityCode()
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe {
                if (it.isSuccess) {
                    // Empty strings make updateViews compute false, so the switch unchecks and the
                    // extra views hide.
                    SingleManager.getUserInfo().setSwToken("")
                    SingleManager.getUserInfo().setSwTokenSecret("")
                    DialogUtils.showErrorToast(getString(R.string.mobile_security_code_turned_off))
                    updateViews()
                } else {
                    DialogUtils.showErrorToast(it.msg)
                }
            }
    }

    private fun showSecurityDialog() {
        // Requires a non-null, non-blank swToken, so a whitespace-only token counts as on in
        // updateViews but opens no dialog.
        SingleManager.getUserInfo().swToken?.let {
            if (!it.isBlank()) {
                dialog.show(supportFragmentManager, "flowSecurityCodeDialog")
            }
        }
    }
}
