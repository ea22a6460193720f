/*
 * Lock screen that unlocks by biometric prompt and offers a button to switch to password
 * verification, reporting results through onSuccess, onVerifyByPassword and onFail. On
 * construction it wires both buttons and posts a click on the biometric button, so the prompt
 * starts on its own once the view is attached. Biometric errors are routed by code to an
 * unavailable dialog, to a changed-biometrics dialog that turns the lock switch off and leads to
 * password verification, or to an error toast plus onFail.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.LayoutLockBinding
import app.dialog.DialogUtils

class LockLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /** The first access, in init, inflates the layout's views into this view and binds them. */
    private val binding: LayoutLockBinding by lazy { LayoutLockBinding.bind(inflate(context, R.layout.layout_lock, this)) }
    var onSuccess: (() -> Unit)? = null
    var onVerifyByPassword: (() -> Unit)? = null
    var onFail: ((String) -> Unit)? = null

    init {
        binding.btnBiometric.setOnClickListener {
            // When no strong biometric is enrolled, the prompt is not shown and only a dialog
            // explains why.
            if (SecureManager.isNoneEnrolledStrong()) {
                showBiometricUnavailable()
                return@setOnClickListener
            }
            authenticateBiometric()
        }
        binding.btnPassword.setOnClickListener {
            onVerifyByPassword?.invoke()
        }
        // 初始化后自动触发一次指纹验证
        binding.btnBiometric.post { binding.btnBiometric.performClick() }
    }

    private fun showTouchIdChangeTips() {
        // The dialog needs an Activity; from any other context nothing is shown.
        getContext()?.let { context ->
            if (context !is Activity) return

            DialogUtils.showTitledDialog(
                context,
                context.getString(R.string.tips_title),
                context.getString(R.string.face_touch_id_have_change_tips_2)
            ) {
                onVerifyByPassword?.invoke()
            }
        }
    }

    private fun showBiometricUnavailable() {
        (context as? Activity)?.let { activity ->
            DialogUtils.showTitledDialog(
                activity,
                activity.getString(R.string.failed_to_open),
                activity.getString(R.string.can_not_find_any_biometric_tip)
            ) {
            }
        }
    }

    private fun authenticateBiometric() {
        (context as? FragmentActivity)?.let { activity ->
            SecureManager.showBiometricPromptIfAvailable(activity,
                4,
                1,
                {
                    onSuccess?.invoke()
                },
                { errCode, errString ->
                    when (errCode) {
                        11 -> showBiometricUnavailable()
                        -12 -> {
                            // This code turns the user lock switch off before the tip dialog
                            // appears, and confirming that dialog leads to password verification.
                            SecureManager.setUserLockSwitch(false)
                            showTouchIdChangeTips()
                        }

                        else -> {
                            // Any other code shows errString as a toast and passes it on to
                            // onFail.
                            DialogUtils.showErrorToast(errString)
                            onFail?.invoke(errString)
                        }
                    }
                }
            )
        }
    }

    fun setName(name: String) {
        binding.tvName.text = name
    }

}
