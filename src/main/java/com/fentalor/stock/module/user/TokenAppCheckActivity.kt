/*
 * Collects a six-character authenticator code and sends it to one of three UserLoader requests,
 * chosen by the KEY_TYPE extra that the companion's start functions set. onCreate prepares the
 * screen for the mode. onInputChanged enables the submit button only at six characters, and
 * onSubmitClick hands the text to submitCode. On success, the bind and unbind paths update the
 * shared user info's bindLoginToken flag, set RESULT_OK and finish, so the caller's
 * ActivityResultListener sees the outcome. A response that is not successful only shows its
 * message and keeps the screen open. Unbinding can also finish through the CaptchaActivity
 * fallback.
 */
package com.fentalor.stock.module.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import app.dialog.DialogUtils
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.StringHelper
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTokenAppCheckBinding
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.LoginResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.functions.Consumer
import token.launchTokenApp

/**
 * Checks a 6-character code from the authenticator app to bind it (TYPE_BIND), unbind it
 * (TYPE_UNBIND) or sign in with it (TYPE_LOGIN).
 */
class TokenAppCheckActivity : BaseBindActivity<ActivityTokenAppCheckBinding>() {

    /**
     * A missing KEY_TYPE falls back to 1, which is TYPE_BIND, so an intent built without the extra
     * opens in bind mode. The lazy read happens on first use, after the intent is available.
     */
    private val typeLazy = lazy { intent.getIntExtra(KEY_TYPE, 1) }
    private val userLoaderLazy = lazy { UserLoader() }
    private val userLoader: UserLoader get() = userLoaderLazy.value
    private val actionType: Int get() = typeLazy.value

    /**
     * Picks the request from the current mode; a type outside 1 to 3 sends nothing. Each request
     * is composed with ActivityObserver for this activity, and only its emitted response is
     * handled here, while thrown errors go to the empty handlers below.
     */
    private fun submitCode(code: String) {
        when (actionType) {
            TYPE_BIND -> {
                userLoader.bindTokenApp(code)
                    .compose(ActivityObserver(this))
                    .subscribe(object : Consumer<BaseResponse<Any>> {

                        override fun accept(t: BaseResponse<Any>) {
                            if (t.isSuccess) {
                                DialogUtils.showErrorToast(getString(R.string.bind_authenticator_app_successfully))
                                // Marking the account as bound in the shared user info before
                                // finishing lets screens that read bindLoginToken later, such as
                                // the connect screen's switch in onCreate, show it as on.
                                SingleManager.getUserInfo().bindLoginToken = 1
                                setResult(RESULT_OK)
                                finish()
                            } else {
                                DialogUtils.showErrorToast(t.msg)
                            }
                        }
                    }, BindErrorHandler)
            }
            TYPE_LOGIN -> {
                // With KEY_IS_ORG true the userType is 1; with false or absent it is 0.
                val userType = if (intent.getBooleanExtra(KEY_IS_ORG, false)) 1 else 0
                userLoader.tokenCodeLogin(StringHelper.transform(intent.getStringExtra(KEY_PHONE)),
                    intent.getStringExtra(KEY_AREA_CODE), code, 1, userType)
                    .compose(ActivityObserver(this))
                    .subscribe(object : Consumer<BaseResponse<LoginResponse>> {
                        override fun accept(t: BaseResponse<LoginResponse>) {
                            if (t.isSuccess) {
                                // Signed in: the login flow sets RESULT_OK and closes this screen.
                                AccountHelper.handleLoginResponse(this@TokenAppCheckActivity, true, false, t, null)
                            } else {
                                DialogUtils.showErrorToast(t.msg)
                            }
                        }
                    }, BindErrorHandler)
            }
            TYPE_UNBIND -> {
                userLoader.unbindTokenApp(1, code)
                    .compose(ActivityObserver(this))
                    .subscribe(object : Consumer<BaseResponse<Any>> {
                        override fun accept(t: BaseResponse<Any>) {
                            if (t.isSuccess) {
                                DialogUtils.showErrorToast(getString(R.string.un_bind_success))
                                // Cleared to 0, mirroring the bind path, before the caller
                                // receives RESULT_OK.
                                SingleManager.getUserInfo().bindLoginToken = 0
                                setResult(RESULT_OK)
                                finish()
                            } else {
                                DialogUtils.showErrorToast(t.msg)
                            }
                        }
                    }, UnbindErrorHandler)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In bind mode, the authenticator app is opened with the secret passed by startForBind. A
        // null secret is replaced so the call never gets null.
        if (actionType == TYPE_BIND) {
            val secret = intent.getStringExtra(KEY_SECRET)
            launchTokenApp("", "", secret ?: "")
        }
        // The can't-verify link is offered only when unbinding, but its click handler still checks
        // the mode again.
        val showCanNotVerify = actionType == TYPE_UNBIND
        mViewBinding.tvCanNotVerify.visibility = if (showCanNotVerify) View.VISIBLE else View.GONE
        mViewBinding.tvCanNotVerify.setOnClickListener(::onCanNotVerifyClick)
        mViewBinding.slimAdapter.setOnClickListener(::onSubmitClick)
        mViewBinding.searchEditText.setAfterTextChangeListener(::onInputChanged)
        // Submit starts disabled and stays so until onInputChanged sees exactly six characters.
        mViewBinding.slimAdapter.isEnabled = false
    }

    // Request failures are not reported from here.
    private object BindErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    private object UnbindErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    /**
     * Keys and mode values are private, so callers set them only through the three start functions
     * below, each of which delivers the result to its listener.
     */
    companion object {
        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_SECRET = "KEY_SECRET"

        private const val TYPE_BIND = 1
        private const val TYPE_UNBIND = 2
        private const val TYPE_LOGIN = 3
        private const val KEY_AREA_CODE = "key_area_code"
        private const val KEY_PHONE = "key_phone"
        private const val KEY_IS_ORG = "key_is_org"

        /**
         * Sign-in with the authenticator app's code, for an account whose password login asks for it.
         */
        fun start(
            context: BaseActivity,
            areaCode: String?,
            phone: String?,
            isOrg: Boolean,
            activityResultListener: ActivityResultListener<*>
        ) {
            context.startActivityForResult(
                Intent(context, TokenAppCheckActivity::class.java)
                    .putExtra(KEY_TYPE, TYPE_LOGIN)
                    .putExtra(KEY_AREA_CODE, areaCode)
                    .putExtra(KEY_PHONE, phone)
                    .putExtra(KEY_IS_ORG, isOrg), activityResultListener
            )
        }

        /**
         * Unbind mode carries only KEY_TYPE. The captcha fallback takes the area code, phone and
         * org flag from the shared user info instead.
         */
        fun startForUnbind(
            context: BaseActivity,
            activityResultListener: ActivityResultListener<*>
        ) {
            context.startActivityForResult(
                Intent(context, TokenAppCheckActivity::class.java)
                    .putExtra(KEY_TYPE, TYPE_UNBIND), activityResultListener
            )
        }

        /**
         * The secret is read back in onCreate to launch the authenticator app.
         */
        fun startForBind(
            context: BaseActivity,
            secret: String,
            activityResultListener: ActivityResultListener<*>
        ) {
            context.startActivityForResult(
                Intent(context, TokenAppCheckActivity::class.java)
                    .putExtra(KEY_TYPE, TYPE_BIND)
                    .putExtra(KEY_SECRET, secret), activityResultListener
            )
        }
    }

    /**
     * This is the route for a user who cannot enter a code. A CaptchaActivity result of RESULT_OK
     * is treated as a finished unbind, with the same toast, flag reset to 0 and RESULT_OK as the
     * unbind request; any other result leaves this screen open.
     */
    private fun onCanNotVerifyClick(view: View) {
        if (actionType == TYPE_UNBIND) {
            val areaCode = SingleManager.getUserInfo().areaCode
            val phoneNumber = SingleManager.getUserInfo().getPhoneNumber()
            val isOrg = SingleManager.getUserInfo().isOrg
            val intent = Intent(this, CaptchaActivity::class.java)
                .putExtra("key_service_type", 8)
                .putExtra("key_area_code", areaCode)
                .putExtra("key_encrypt_phone", true)
                .putExtra("key_phone", phoneNumber)
                .putExtra("KEY_IS_ORG", isOrg)
            startActivityForResult(intent) { _, requestCode, resultCode, data ->
                if (resultCode == RESULT_OK) {
                    DialogUtils.showErrorToast(getString(R.string.un_bind_success))
                    SingleManager.getUserInfo().bindLoginToken = 0
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun onSubmitClick(view: View) {
        // Clicks arrive only while the button is enabled, that is, after onInputChanged saw six
        // characters.
        submitCode(mViewBinding.searchEditText.getInputString()!!)
    }

    private fun onInputChanged(editable: Editable?) {
        val text = mViewBinding.searchEditText.getInputString()
        // The length must be exactly 6. For example, 5 or 7 characters disable submit again.
        mViewBinding.slimAdapter.isEnabled = text.length == 6
    }
}
