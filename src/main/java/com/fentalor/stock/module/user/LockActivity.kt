/*
 * Shows a lock screen for a logged-in user, which closes only when unlocking succeeds or the user
 * logs out. The lock layout shows the masked phone number and calls back on success, or when the
 * user chooses password verification. The password path opens a dialog that is built once and then
 * reused; its confirm action sends the transformed password and phone to the server. A bus
 * subscription tied to the activity lifecycle closes the screen when a user event reports logout,
 * and the back button is ignored.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityLockBinding
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.UserLoader
import dialog.CommonDialog
import io.reactivex.rxjava3.schedulers.Schedulers
import app.dialog.DialogUtils

class LockActivity : BaseBindActivity<ActivityLockBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Without a login there is nothing to unlock, so the screen closes before any listener
            // is set.
            if (!SingleManager.getUserInfo().isLogin) {
                finish()
                return
            }
            mViewBinding.lockLayout.setName(SingleManager.getUserInfo().encryptPhoneNumber)
        } catch (e: Throwable) {
        }
        // Unlocking through the layout itself just dismisses the lock.
        mViewBinding.lockLayout.onSuccess = {
            finish()
        }

        mViewBinding.lockLayout.onVerifyByPassword = {
            showDialog()
        }
        // User events are observed on an io thread, so the finish call below is posted to the UI
        // thread.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(
                this,
                UserManager.UserEvent::class.java
            )
            ?.observeOn(Schedulers.io())
            ?.subscribe(object :
                    RxObserver<UserManager.UserEvent>() {
                    override fun onNext(userEvent: UserManager.UserEvent) {
                        super.onNext(userEvent)
                        if (!userEvent.user.isLogin) runOnUiThread {
							finish()
						}
                    }
                })
    }

    private val userLoader: UserLoader by lazy { UserLoader() }

    /**
     * Kept after the first showing, so later password requests reuse the same dialog instead of
     * building a new one.
     */
    private var dialog: CommonDialog? = null
    private fun showDialog() {
        val currentDialog = dialog
        // On reuse, the previous input is cleared. Focus and keyboard are requested after 100 ms,
        // giving the dialog time to show first.
        if (currentDialog != null) {
            val editText = currentDialog.findViewById<EditText>(R.id.et_input)
            editText.setText("")
            editText.postDelayed({
                editText.requestFocus()
                showKeyboard(editText)
            }, 100)
            currentDialog.show()
        } else {
            // The confirm action passes the entered text to verifyLoginPassword; the other two
            // actions do nothing.
            val dialog = DialogUtils.showDialogWithActionsNoSub(
                this,
                getString(R.string.login_password),
                "",
                "",
                100,
                { name ->
                    verifyLoginPassword(name!!)
                }, { -> }
            ) {

            }
            this.dialog = dialog
            val editText = dialog.findViewById<EditText>(R.id.et_input)
            editText.hint = getString(R.string.input_login_password)
            // Combines the text class with the password variation so the typed characters are
            // masked.
            editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            editText.postDelayed({
                editText.requestFocus()
                showKeyboard(editText)
            }, 100)

            val textView = dialog.findViewById<TextView>(R.id.tv_confirm)
            textView.text = getString(R.string.confirm)
            val counterView = dialog.findViewById<View>(R.id.tv_counter)
            ViewUtils.setViewEnabled(counterView, true)
        }
    }

    private fun verifyLoginPassword(password: String) {
        // Password and phone both pass through StringHelper.transform before sending, while the
        // area code is sent as stored.
        val realPassword = StringHelper.transform(password)
        val areaCode = SingleManager.getUserInfo().areaCode
        val phoneNumber = StringHelper.transform(SingleManager.getUserInfo().phoneNumber)
        userLoader.verifyLoginPassword(areaCode, phoneNumber, realPassword)
            .compose(bindToLifecycle())
            .subscribe({ resp ->
                if (resp.isSuccess) {
                    finish()
                } else {
                    DialogUtils.showErrorMessage(this, resp.msg)
                }
            }) { DialogUtils.showErrorMessage(this@LockActivity, getString(R.string.network_error)) }
    }

    /**
     * Empty body, so the back button does not leave the lock screen.
     */
    override fun onBackPressed() {

    }

    companion object {

        /**
         * Starts the lock with no extras; onCreate reads everything it needs from the current user
         * info.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    LockActivity::class.java
                )
            )
        }
    }
}
