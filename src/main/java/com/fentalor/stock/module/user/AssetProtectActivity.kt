/*
 * Drives a settings screen with two protection switches and a lock-interval row, all backed by
 * SecureManager. Click listeners decide whether a tap may flip a switch. They put turning a switch
 * on, and turning the account lock off, behind trade-password dialogs or identity checks, and then
 * set isChecked themselves. The check-change listeners react to that change: they save the value,
 * reset security state and update the rows that depend on it. Saved values are loaded before those
 * listeners are attached, so opening the screen saves nothing and shows no toast.
 */
package com.fentalor.stock.module.user

import android.os.Bundle
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityAssetProtectBinding
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.RequestCallbackHelper
import com.fentalor.stock.utils.setViewEnabled
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.http.api.user.response.TradeTokenResponse
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import toast.ToastHelper

class AssetProtectActivity : BaseBindActivity<ActivityAssetProtectBinding>() {
    /**
     * Loaded lazily, so user info is fetched on the first tap that reaches a 2FA check rather than
     * when the screen is created.
     */
    private val userInfo by lazy { SingleManager.getUserInfo() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restored before the check-change listener below is attached, so loading the saved value
        // neither writes it back nor resets security state.
        mViewBinding.clearImage.isChecked = SecureManager.getAccountLockSwitch()
        mViewBinding.clearImage.setOnClickListener {
            // isChecked still holds the state from before the tap, so false here means the user is
            // trying to turn the lock on.
            if (!mViewBinding.clearImage.isChecked) {
                // with 2FA on, a trade password has to be set up first
                if (isAllFeaturesEnabled(TradeFeature.SETTING_2FA) && !userInfo.isTradePassword) {
                    // The dialog's action opens trade-password setup, and the switch turns on only
                    // after that setup reports success, so cancelling leaves it off.
                    DialogUtils.showDialogWithSubtitle(
                        this,
                        getString(R.string.no_trade_password),
                        {
                            AccountHelper.showSetTradePwdDialog(
                                this,
                                object : AccountHelper.TradeCallback {
                                    // Inside this object, this is the callback itself, and that is
                                    // what RequestCallbackHelper receives in each override.
                                    override fun onSuccess() {
                                        RequestCallbackHelper.onStart(this)
                                        mViewBinding.clearImage.isChecked = true
                                    }

                                    override fun onTradeTokenSucceeded(res: BaseResponse<TradeTokenResponse>?) {
                                        RequestCallbackHelper.onResponse(this, res)
                                    }

                                    override fun onFailed(errorCode: Int, msg: String?) {
                                        RequestCallbackHelper.onFail(
                                            this,
                                            errorCode,
                                            msg
                                        )
                                    }

                                    override fun shouldShowErrorToast(): Boolean {
                                        return RequestCallbackHelper.shouldHandle(this)
                                    }
                                })
                        },
                        getString(R.string.ok)
                    )
                } else {
                    // Without 2FA, or with a trade password already set, turning the lock on needs
                    // no verification.
                    mViewBinding.clearImage.isChecked = true
                }
            } else {
                // Turning the lock off always requires a trade-password login, and the switch
                // clears only from onSuccess.
                AccountHelper.createTradePwdLoginDialog(
                    this,
                    true,
                    object : AccountHelper.TradeCallback {
                        override fun onSuccess() {
                            RequestCallbackHelper.onStart(this)
                            mViewBinding.clearImage.isChecked = false
                        }

                        override fun onTradeTokenSucceeded(res: BaseResponse<TradeTokenResponse>?) {
                            RequestCallbackHelper.onResponse(this, res)
                        }

                        override fun onFailed(errorCode: Int, msg: String?) {
                            RequestCallbackHelper.onFail(this, errorCode, msg)
                        }

                        override fun shouldShowErrorToast(): Boolean {
                            return RequestCallbackHelper.shouldHandle(this)
                        }
                    })
            }
        }
        // Fires for each programmatic change made by the click handler and is the only place the
        // lock setting is saved.
        mViewBinding.clearImage.setOnCheckChangeListener { _, isChecked ->
            mViewBinding.clearImage.setDividerVisible(isChecked)
            // The biometric switch stays enabled unless an authenticator is usable and the lock is
            // on. For example, a usable authenticator with the lock on disables it, while the lock
            // being off always enables it.
            mViewBinding.swBiometric.setViewEnabled(!SecureManager.isAuthenticatorUsable() || !isChecked)
            mViewBinding.lockInterval.setViewEnabled(!isChecked)
            SecureManager.setAccountLockSwitch(isChecked)
            // Security state is reset only when the lock is turned on, not when it is turned off.
            if (isChecked)
                SecureManager.resetAccountSecurityState()
        }
        // Repeats the listener's enabling rules for the restored value, since the listener did not
        // run for it.
        mViewBinding.swBiometric.setViewEnabled(!SecureManager.isAuthenticatorUsable() || !mViewBinding.clearImage.isChecked)
        mViewBinding.lockInterval.setViewEnabled(!mViewBinding.clearImage.isChecked)

        // Set before its check-change listener exists, so opening the screen shows no toast.
        mViewBinding.swBiometric.isChecked = SecureManager.getBiometricLockSwitch()
        mViewBinding.swBiometric.setOnClickListener {
            // Only attempts to turn the switch on are blocked when nothing is enrolled; the dialog
            // offers to open biometric settings and the switch stays off.
            if (SecureManager.isNoneEnrolled() && !mViewBinding.swBiometric.isChecked) {
                DialogUtils.showDialogWithTexts(
                    this,
                    "",
                    getString(R.string.enable_biometric_setting_tip),
                    getString(R.string.go_to_set_biometric),
                    { SecureManager.openBiometricSettings(this) },
                    getString(R.string.cancel),
                    {},
                    true
                )
            } else {
                if (!mViewBinding.swBiometric.isChecked) {
                    // with 2FA on, a trade password has to be set up first
                    if (isAllFeaturesEnabled(TradeFeature.SETTING_2FA) && !userInfo.isTradePassword) {
                        // Same setup-first flow as the account lock, but success leads to an
                        // identity check before the switch turns on.
                        DialogUtils.showDialogWithSubtitle(
                            this,
                            getString(R.string.no_trade_password),
                            {
                                AccountHelper.showSetTradePwdDialog(
                                    this,
                                    object : AccountHelper.TradeCallback {
                                        override fun onSuccess() {
                                            RequestCallbackHelper.onStart(this)
                                            // this@AssetProtectActivity is needed because plain
                                            // this is the callback object. The switch turns on
                                            // only from verifyCallback, so a failed or cancelled
                                            // check leaves it off.
                                            SecureManager.verifyIdentity(this@AssetProtectActivity,
                                                mode = 2, 0, verifyCallback = {
                                                    mViewBinding.swBiometric.isChecked = true
                                                })
                                        }

                                        override fun onTradeTokenSucceeded(res: BaseResponse<TradeTokenResponse>?) {
                                            RequestCallbackHelper.onResponse(this, res)
                                        }

                                        override fun onFailed(errorCode: Int, msg: String?) {
                                            RequestCallbackHelper.onFail(
                                                this,
                                                errorCode,
                                                msg
                                            )
                                        }

                                        override fun shouldShowErrorToast(): Boolean {
                                            return RequestCallbackHelper.shouldHandle(this)
                                        }
                                    })
                            },
                            getString(R.string.ok)
                        )
                    } else {
                        // Otherwise, turning biometric on needs a trade-password login followed by
                        // the same identity check.
                        AccountHelper.createTradePwdLoginDialog(
                            this,
                            true,
                            object : AccountHelper.TradeCallback {
                                override fun onSuccess() {
                                    RequestCallbackHelper.onStart(this)
                                    SecureManager.verifyIdentity(this@AssetProtectActivity,
                                        mode = 2, 0, verifyCallback = {
                                            mViewBinding.swBiometric.isChecked = true
                                        })
                                }

                                override fun onTradeTokenSucceeded(res: BaseResponse<TradeTokenResponse>?) {
                                    RequestCallbackHelper.onResponse(this, res)
                                }

                                override fun onFailed(errorCode: Int, msg: String?) {
                                    RequestCallbackHelper.onFail(this, errorCode, msg)
                                }

                                override fun shouldShowErrorToast(): Boolean {
                                    return RequestCallbackHelper.shouldHandle(this)
                                }
                            })
                    }
                } else {
                    // The switch is on in this branch, so this sets it to false; turning biometric
                    // off needs no verification.
                    mViewBinding.swBiometric.isChecked = !mViewBinding.swBiometric.isChecked
                }
            }
        }
        // Shows the on or off tip and saves the value on each change made by the click handler.
        mViewBinding.swBiometric.setOnCheckChangeListener { _, isChecked ->
            ToastHelper.show(
                this,
                if (isChecked) getString(R.string.turn_on_biometric_trade_tip)
                else getString(R.string.turn_off_biometric_trade_tip),
                true,
                false,
                0,
                0
            )
            SecureManager.setBiometricLockSwitch(isChecked)
            if (isChecked)
                SecureManager.resetAccountSecurityState()
        }

        // Reused after each interval change so the row's text matches the stored time. For
        // example, 300000 shows as 5 minutes, 90000 shows as 1 through integer division, and 0
        // shows the every-time label.
        val updateTimeText = {
            // lock time is kept in milliseconds and shown in minutes
            val minute = SecureManager.getAccountLockTime()
            mViewBinding.lockInterval.setMessage(
                if (minute == 0) getString(R.string.every_time) else String.format(
                    "%s %s",
                    minute / 60 / 1000,
                    getString(R.string.minutes)
                )
            )
        }
        updateTimeText()
        mViewBinding.lockInterval.setOnClickListener {
            // The dialog starts from the current stored value. Its callback saves the picked value
            // before refreshing the text, because updateTimeText reads it back from SecureManager.
            DialogUtils.showTimeOptionsWithZero(this, SecureManager.getAccountLockTime()) {
                SecureManager.setAccountLockTime(it)
                updateTimeText()
            }
        }
    }
}
