/*
 * Shows a lock screen for the trade account whenever SecureManager says verification is required,
 * and picks between biometric unlock and trade-password entry on each refresh. refresh reads the
 * 2FA flags, the user's trade-password flag and the stored password used for biometric unlock. It
 * then toggles the matching views and either signals the verify emitter, focuses the 2FA field or
 * auto-clicks the biometric layout. Password unlocks go to the parent with the save flag forced to
 * true.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.utils.hideIf
import com.fentalor.stock.utils.showIf
import com.yx.basic.common.SingleManager
import app.feature.isAllFeaturesEnabled
import app.feature.isFeatureEnabled
import app.feature2.TradeFeature

class AccountLockLayout(context: Context, attrs: AttributeSet?) : TradeLockLayout(context, attrs) {
    init {
        onSuccess = {}
    }

    override fun refresh(withBiometric: Boolean) {
        showIf(SecureManager.isVerificationRequired())

        runCatching {
            binding.tvPhoneNumber.text = SingleManager.getUserInfo().encryptPhoneNumber
        }
        clearInputs()

        // 是否过了 2fa 的时机
        val is2faOn = isAllFeaturesEnabled(TradeFeature.SETTING_2FA)
        // 是否有交易密码
        val hasTradePassword = SingleManager.getUserInfo().isTradePassword
        // 指纹解锁对应的已存密码
        val isBmpPasswordExist = if (isFeatureEnabled(TradeFeature.SETTING_2FA)) {
            SecureManager.getTradePassword2fa()
        } else {
            SecureManager.getTradePassword()
        }
        // Password mode is used unless the biometric lock is on and a stored password exists; e.g.
        // lock on with an empty stored password gives isPwdLock = true.
        val isPwdLock = !(SecureManager.isBiometricLockOn() && isBmpPasswordExist.isNotEmpty())
        binding.layoutBiometric.showIf(!isPwdLock)
        binding.tvVerifyByPassword.showIf(!isPwdLock)
        binding.layoutTradePasswordLogin.showIf(isPwdLock)
        binding.etPassword.hideIf(is2faOn)
        // The 2FA password field appears only when 2FA is on and the user has a trade password.
        binding.etPassword2fa.hideIf(!is2faOn || !hasTradePassword)
        binding.tvTradeLoginConfirm.hideIf(is2faOn)
        // 如果需要校验，就默认显示密码按钮 或者显示指纹
        if (SecureManager.isVerificationRequired()) {
            // 2fa 为 On 但是没有交易密码
            if (is2faOn && !hasTradePassword) {
                verifyClickEmitter?.onNext(true)
            } else if (isPwdLock) {
                // 交易密码界面
                if (binding.etPassword2fa.visibility == View.VISIBLE) {
                    // post defers the keyboard until the field has been laid out after the
                    // visibility changes above.
                    binding.etPassword2fa.post { binding.etPassword2fa.showKeyboard() }
                }
            }
            if (!isPwdLock && withBiometric) {
                // 指纹界面
                binding.layoutBiometric.post { binding.layoutBiometric.performClick() }
            }
        }
    }

    // 第二个参数固定传 true
    override fun unlockByPassword(encryptPassword: String, isSave2fa: Boolean, is2faOn: Boolean) {
        super.unlockByPassword(encryptPassword, true, is2faOn)
    }
}
