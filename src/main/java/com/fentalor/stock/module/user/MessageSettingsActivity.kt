/*
 * Manages two switches for reset-trade-password and unlock-trade-password notices, stored on the
 * user as 1 (on) or 0 (off). The switches are filled from the cached user info, and each later
 * change sends a UserConfigRequest carrying only that one field. On success the cached value is
 * updated. On an error or an unsuccessful response the switch is set back, with suppressListener
 * raised so that reverting does not send another request. Tapping the row toggles the switch,
 * which takes the same listener path.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import app.dialog.DialogUtils
import observer.ResponseObserver
import com.fentalor.stock.databinding.ActivityMessageSettingsBinding
import com.fentalor.stock.views.CommonSettingItemSwitchView
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.UserConfigRequest
import com.yx.basic.model.http.engine.base.BaseResponse

class MessageSettingsActivity : BaseBindActivity<ActivityMessageSettingsBinding>() {
    // Set before a switch is reverted in code, so that change is not sent to the server
    private var suppressListener = false

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageSettingsActivity::class.java))
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        // The checked state is set before the listeners are attached, so loading the cached values
        // sends no request.
        mViewBinding.resetTradePasswordSwitch.isChecked =
            SingleManager.getUserInfo().resetTradePasswordNotice == 1
        mViewBinding.unlockTradePasswordSwitch.isChecked =
            SingleManager.getUserInfo().unlockTradePasswordNotice == 1
        mViewBinding.resetTradePasswordSwitch.setOnCheckChangeListener { button: CompoundButton?, value: Boolean ->
            onResetSwitchChanged(button, value)
        }
        mViewBinding.unlockTradePasswordSwitch.setOnCheckChangeListener { button: CompoundButton?, value: Boolean ->
            onUnlockSwitchChanged(button, value)
        }
        val switches = arrayOf(mViewBinding.resetTradePasswordSwitch, mViewBinding.unlockTradePasswordSwitch)
        for (switchView in switches) {
            // The row click only flips the switch; the request comes from the check-change
            // listener that the flip fires.
            switchView.setOnClickListener { v: View -> onSwitchRowClick(switchView, v) }
        }
    }

    private fun onResetSwitchChanged(button: CompoundButton?, value: Boolean) {
        // The flag covers exactly one change event and is then cleared. Example: an enable fails,
        // the callback sets the flag and unchecks the switch, and this listener skips the request
        // and resets the flag.
        if (!suppressListener) {
            updateNotificationConfig(1, value)
        }
        suppressListener = false
    }

    private fun onUnlockSwitchChanged(button: CompoundButton?, value: Boolean) {
        if (!suppressListener) {
            updateNotificationConfig(2, value)
        }
        // Cleared after every change, so only the revert made right after the flag is raised is
        // skipped.
        suppressListener = false
    }

    private fun onSwitchRowClick(switchView: CommonSettingItemSwitchView, view: View) {
        switchView.isChecked = !switchView.isChecked
    }

    /**
     * Type 1 is the reset notice and type 2 the unlock notice; any other type returns without a
     * request.
     */
    private fun updateNotificationConfig(type: Int, enabled: Boolean) {
        val request = UserConfigRequest()
        when (type) {
            1 -> {
                request.resetTradePasswordNotice = if (enabled) 1 else 0
            }
            2 -> {
                request.unlockTradePasswordNotice = if (enabled) 1 else 0
            }
            else -> {
                return
            }
        }
        UserLoader().modifyUserConfig(request)
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe(ModifyConfigCallback(type, enabled, this))
    }

    /**
     * Keeps the type and the requested value, so it can commit that value to the cache or restore
     * the opposite state.
     */
    class ModifyConfigCallback internal constructor(
        private val type: Int,
        private val enabled: Boolean,
        private val activity: MessageSettingsActivity
    ) : ResponseObserver<BaseResponse<Any>>() {
        override fun onError(e: Throwable) {
            super.onError(e)
            // Raised before the revert so the listener does not send the reverted value back to
            // the server.
            activity.suppressListener = true
            if (type == 1) {
                activity.mViewBinding.resetTradePasswordSwitch.isChecked = !enabled
            } else if (type == 2) {
                activity.mViewBinding.unlockTradePasswordSwitch.isChecked = !enabled
            }
        }

        override fun onNext(responseBody: BaseResponse<Any>) {
            // The cached user info changes only on success, so the next screen opening shows the
            // value the server accepted.
            if (responseBody.isSuccess) {
                if (type == 1) {
                    SingleManager.getUserInfo().resetTradePasswordNotice =
                        if (enabled) 1 else 0
                } else if (type == 2) {
                    SingleManager.getUserInfo().unlockTradePasswordNotice =
                        if (enabled) 1 else 0
                }
            } else {
                // Shows the server's message, then sets the switch back to its previous state the
                // same way as onError.
                DialogUtils.showSimpleToast(responseBody.msg)
                activity.suppressListener = true
                if (type == 1) {
                    activity.mViewBinding.resetTradePasswordSwitch.isChecked = !enabled
                } else if (type == 2) {
                    activity.mViewBinding.unlockTradePasswordSwitch.isChecked = !enabled
                }
            }
        }
    }
}
