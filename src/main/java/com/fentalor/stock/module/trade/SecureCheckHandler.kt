package com.fentalor.stock.module.trade

import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import app.dialog.DialogUtils

/**
 * Handles the result of a secure check.
 */
class SecureCheckHandler(
    private val fragment: BaseTradeOrderFragment<*>,
) : (Boolean, Int, String) -> Unit {

    override fun invoke(isSuccess: Boolean, code: Int, msg: String) {
        onSecureResult(isSuccess, code, msg)
    }

    /**
     * Handle secure check result.
     */
    fun onSecureResult(isSuccess: Boolean, code: Int, msg: String) {
        if (isSuccess) {
            // Check passed, submit order
            fragment.submitOrder()
        } else if (code != 600003 && code != 600007 && code != 50002) {
            // Other errors, show message
            DialogUtils.showErrorToast(msg)
        } else {
            // Biometric unlocking expired: switch it off and inform the user
            SecureManager.setTradeBiometricLockSwitch(false)
            SecureManager.setBiometricLockSwitch(false)
            // The stored 2FA trade password is cleared together with both biometric switches.
            SecureManager.saveTradePassword2fa("")
            DialogUtils.showPlainDialog(
                fragment.requireActivity(),
                fragment.getString(R.string.biometric_unlocking_for_transactions_has_expired)
            ) { retryAfterUnlock(fragment) }
        }
    }

    private fun retryAfterUnlock(
        fragment: BaseTradeOrderFragment<*>,
    ) {
        // Confirming the dialog refreshes the order state; it does not resubmit.
        fragment.refreshOrderViews()
    }
}
