/*
 * Runs the authenticator app settings in two steps, chosen by the KEY_STEP extra. The index step
 * shows the status and a switch mirroring bindLoginToken, and the verify step offers generating a
 * secret. A tap never leaves the switch changed: its listener silently reverts it and opens the
 * next screen instead, either the verify step, a bind check, or the unbind confirmation. The real
 * change arrives when a child screen reports RESULT_OK, after which this screen also sets
 * RESULT_OK and finishes. onResume refreshes the download entry and the description each time the
 * screen returns to the foreground.
 */
package com.fentalor.stock.module.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTokenAppConnectBinding
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.functions.Consumer
import token.getTokenAppIcon
import token.isOldTokenSetting
import token.isTokenAppEnabled
import token.openTokenAppStore

class TokenAppConnectActivity : BaseBindActivity<ActivityTokenAppConnectBinding>() {
    /**
     * Kept so setCheckedSilently can reattach the same listener. It is assigned in onCreate and
     * must not be touched before then.
     */
    private lateinit var onCheckedChangeListener:CompoundButton.OnCheckedChangeListener
    /**
     * A missing KEY_STEP falls back to ACTION_INDEX, the status step that startDefault opens.
     */
    private val typeLazy = lazy { intent.getIntExtra(KEY_STEP, ACTION_INDEX) }
    private val userLoaderLazy = lazy { UserLoader() }
    private val userLoader: UserLoader get() = userLoaderLazy.value
    private val actionType: Int get() = typeLazy.value
    private fun refreshStatus() {
        // With the old token setting the switch is hidden, and the install tip shows only while
        // the token app is not installed or enabled.
        if (isOldTokenSetting()) {
            mViewBinding.tvDescription.visibility =
                if (!isTokenAppEnabled(this)) View.VISIBLE else View.GONE
            mViewBinding.tvDescription.text = getString(R.string.old_token_install_tips)
            mViewBinding.sw.visibility = View.GONE
        } else {
            mViewBinding.tvDescription.visibility = View.VISIBLE
            mViewBinding.tvDescription.text = getString(R.string.authenticator_app)
            mViewBinding.sw.visibility = View.VISIBLE
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each known step shows exactly one of the two layouts; any other step value hides both.
        mViewBinding.layoutStatus.visibility = if (actionType == ACTION_INDEX) View.VISIBLE else View.GONE
        mViewBinding.layoutBind.visibility  = if (actionType == ACTION_VERIFY) View.VISIBLE else View.GONE
        mViewBinding.fundRecyclerView.root.setOnClickListener(::onDownloadClick)
        mViewBinding.stateLayout.setOnClickListener(::onGenerateSecretClick)
        val sw = mViewBinding.sw
        // Set before the listener is attached, so loading the stored state does not trigger
        // onCheckedChanged.
        sw.isChecked = SingleManager.getUserInfo().bindLoginToken == 1
        onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { button, checked ->
            onCheckedChanged(sw, button, checked)
        }
        sw.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    /**
     * Receives only responses that passed SuccessPredicate, and hands their data as the secret to
     * the bind check.
     */
    private class SecretResponseConsumer(
        private val activity: TokenAppConnectActivity,
    ) : Consumer<BaseResponse<String>> {
        override fun accept(response: BaseResponse<String>) {
            activity.startVerify(response.data)
        }
    }

    // Request failures are not reported from here.
    private object GenerateSecretErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }
    private object SuccessPredicate : Predicate<BaseResponse<String>> {
        override fun test(response: BaseResponse<String>) = response.isSuccess
    }

    private fun startVerify(secret: String) {
        // The bind check's RESULT_OK comes back through onUnbindResult, which then finishes this
        // screen too.
        TokenAppCheckActivity.startForBind(this, secret, ::onUnbindResult)
    }
    // Changes the switch without notifying the listener.
    private fun setCheckedSilently(switchCompat: SwitchCompat, checked:Boolean) {
        // Detaching first is required, because otherwise setChecked would call onCheckedChanged,
        // which would revert the switch and open screens again.
        switchCompat.setOnCheckedChangeListener(null)
        switchCompat.setChecked(checked)
        switchCompat.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume means that coming back after installing the app hides the
        // download entry and updates the description.
        if (isTokenAppEnabled(this)){
            mViewBinding.fundRecyclerView.root.visibility=View.GONE
            val appIcon = getTokenAppIcon(this)
            appIcon?.let {
                mViewBinding.searchEditText.setImageDrawable(appIcon)
            }
        }else{
            mViewBinding.fundRecyclerView.root.visibility=View.VISIBLE
        }
        refreshStatus()
    }

    companion object {
        private const val KEY_STEP = "KEY_STEP"
        private const val ACTION_INDEX = 1
        private const val ACTION_VERIFY = 2

        /**
         * The listener defaults to null, so startDefault ignores the result.
         */
        private fun startActivityForStep(
            activity: BaseActivity,
            type: Int,
            activityResultListener: ActivityResultListener<*>? = null
        ) {
            activity.startActivityForResult(
                Intent(activity, TokenAppConnectActivity::class.java)
                    .putExtra(KEY_STEP, type),
                activityResultListener
            )
        }

        fun startDefault(context: BaseActivity) {
            startActivityForStep(context, ACTION_INDEX)
        }
    }

    /**
     * Turning the switch on is reverted to off before any check, and turning it off is reverted to
     * on after showing the confirmation. For example, with the app installed and the old setting
     * off, turning it on shows off again and opens this screen at ACTION_VERIFY.
     */
    private fun onCheckedChanged(switchCompat: SwitchCompat, button: CompoundButton, checked: Boolean) {
        if (checked){
            setCheckedSilently(switchCompat,false)
            if (!isTokenAppEnabled(this)) {
                DialogUtils.showToast(getString(R.string.download_token_app_first_tips), true)
                return
            } else if (isOldTokenSetting()) {
                startVerify("")
                return
            }
            startActivityForStep(this, ACTION_VERIFY, ::onVerifyResult)
        }else{
            // Cancel does nothing, so the switch stays on.
            DialogUtils.showConfirmWithCancel(this, getString(R.string.unbind_authenticator_app_title),
                getString(R.string.unbind_authenticator_app_message), { onUnbindConfirmed(switchCompat) }, {  })
            setCheckedSilently(switchCompat,true)
        }
    }

    private fun onVerifyResult(
        activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?
    ) {
        if (resultCode == RESULT_OK) {
            // When this is the verify step, the index step's onVerifyResult receives this result
            // and finishes as well.
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun onDownloadClick(view: View) {
        openTokenAppStore()
    }

    private fun onGenerateSecretClick(view: View) {
        // bindToLifecycle ties the request to this screen's lifecycle. The filter silently drops
        // unsuccessful responses, so only a success opens the bind check.
        userLoader.generateTokenSecret()
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .filter(SuccessPredicate)
            .subscribe(SecretResponseConsumer(this), GenerateSecretErrorHandler)
    }

    /**
     * A confirmed unbind opens the code check, and any result other than RESULT_OK keeps the
     * switch on.
     */
    private fun onUnbindConfirmed(switchCompat: SwitchCompat) {
        TokenAppCheckActivity.startForUnbind(this) { _, _, resultCode, _ ->
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }else{
                setCheckedSilently(switchCompat,true)
            }
        }
    }

    private fun onUnbindResult(
        activity: BaseActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // startVerify passes this for bind checks, so a successful bind finishes this screen with
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
