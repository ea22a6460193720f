package com.fentalor.stock.module.user

import android.os.Bundle
import app.biometric.BiometricLoginManager
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityBiometricLoginBinding
import com.yx.basic.base.BaseBindActivity

/**
 * Screen that verifies the user with biometrics and then logs in with the
 * stored credentials.
 */
class BiometricLoginActivity : BaseBindActivity<ActivityBiometricLoginBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mgr = BiometricLoginManager

        // If no enabled config exists, the activity should not be shown anymore.
        if (mgr.getLoginConfig() == null) {
            // The switch is turned off together with closing, so this screen is not shown again
            // without a config.
            mgr.setLoginSwitch(false)
            finish()
            return
        }

        // Update account display
        val profile = mgr.getLoginProfile()
        // A null profile leaves the account text empty.
        mViewBinding.tvAccount.text = profile?.second

        // Ask before switching to another login method.
        mViewBinding.tvChangeLoginWay.setOnClickListener {
            // The dialog stays open on click. Only "other login methods" closes this screen, and
            // cancel does nothing.
            DialogUtils.showDialogWithTexts(
                this,
                "",
                getString(R.string.change_other_login_way),
                getString(R.string.other_login_methods),
                { finish() },
                getString(R.string.cancel),
                { },
                false
            )
        }

        // Biometric verification, then login with the stored credentials.
        mViewBinding.btnVerify.setOnClickListener {
            // In this code only the error branches dismiss this loading dialog.
            DialogUtils.createLoadingDialog(this, false)
            SecureManager.showBiometricPromptIfAvailable(
                this,
                scene = 3,
                authenticators = 1,
                onSuccess = {
                    mgr.loginWithStoredCredentials(this) { code, msg ->
                        when (code) {
                            // Only these two codes turn the switch off and close the screen. Any
                            // other code leaves the screen open.
                            50002,
                            600030 -> {
                                DialogUtils.showErrorToast(msg)
                                mgr.setLoginSwitch(false)
                                finish()
                            }
                        }
                    }
                },
                onError = { code, msg ->
                    when (code) {
                        // Biometric login is turned off and the change tips are shown.
                        -12 -> {
                            // Turns biometric login off before the tips dialog, whose button
                            // closes the screen.
                            DialogUtils.dismissLoadingDialog()
                            mgr.setLoginSwitch(false)
                            showChangeTipsDialog()
                        }

                        // 7 and 9 need a blocking dialog before closing; the rest only dismiss the loading.
                        -11, 5, 7, 9, 10, 13 -> {
                            if (code == 7 || code == 9) {
                                // For 7 and 9 the loading dialog stays up until the user confirms,
                                // and then the screen closes.
                                val dialog = DialogUtils.showDialogWithSubtitle(
                                    this,
                                    msg,
                                    {
                                        DialogUtils.dismissLoadingDialog()
                                        finish()
                                    },
                                    getString(R.string.confirm)
                                )
                                // Back and outside touches are blocked, so confirm is the only way
                                // out.
                                dialog.setCancelable(false)
                                dialog.setCanceledOnTouchOutside(false)
                            } else {
                                // The other listed codes only dismiss the loading dialog and keep
                                // the screen open.
                                DialogUtils.dismissLoadingDialog()
                            }
                        }

                        // Any other error is shown to the user.
                        else -> {
                            // Unlisted codes show their message and leave the screen open.
                            DialogUtils.showErrorToast(msg)
                            DialogUtils.dismissLoadingDialog()
                        }
                    }
                }
            )
        }
    }

    private fun showChangeTipsDialog() {
        DialogUtils.showTitledDialog(
            this,
            getString(R.string.tips_title),
            getString(R.string.face_touch_id_have_change_tips_2),
            {
                finish()
            }
        )
    }
}
