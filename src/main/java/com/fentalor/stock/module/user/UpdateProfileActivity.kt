/*
 * Edits the user's profile text and saves it to the server. initBaseView wires the save button in
 * the title bar and a text watcher that keeps pendingProfile, the button's enabled state and the
 * length counter in step. It then calls refreshProfileCounter to load the current profile into the
 * field. Saving sends pendingProfile; a successful response sets RESULT_OK and closes the screen,
 * while any other response shows its message and keeps the screen open.
 */
package com.fentalor.stock.module.user

import android.app.Activity
import android.content.Intent
import android.text.Editable
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityUpdateProfileBinding
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.SimpleTextWatcher
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.UpdateBaseUserInfoRequestBody
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger2
import observer.ResponseObserver
import java.util.Locale

class UpdateProfileActivity :
    BaseBindActivity<ActivityUpdateProfileBinding>() {

    private val userLoader by lazy { UserLoader() }

    /**
     * Created once and reused, so every save overwrites the profile on the same request object.
     */
    private val requestBody by lazy { UpdateBaseUserInfoRequestBody() }

    /**
     * Latest text from the watcher. This is what gets sent, rather than the field read at click
     * time.
     */
    private var pendingProfile: String? = null

    companion object {

        private const val USER_PROFILE_MAX_LENGTH = 30

        @JvmStatic
        fun startForResult(
            activity: BaseActivity,
            listener: ActivityResultListener<*>
        ) {
            activity.startActivityForResult(
                Intent(activity, UpdateProfileActivity::class.java),
                listener
            )
        }
    }

    override fun finish() {
        super.finish()
        // Hides the keyboard for the profile field whenever the screen closes, including after a
        // successful save.
        hideKeyboard(mViewBinding.etProfile)
    }

    override fun initBaseView() {
        super.initBaseView()

        mViewBinding.titleBar.getRightView()
            .setTextColor(
                ResUtils.getColorStateList(
                    this,
                    R.color.selector_send_comment_text_color
                )
            )
        // A fixed locale keeps the counter's digits independent of the device locale.
        mViewBinding.tvCount.text = String.format(Locale.CHINA, "0/%d", USER_PROFILE_MAX_LENGTH)
        mViewBinding.titleBar.getRightView().setOnClickListener {
            requestBody.setProfile(pendingProfile)
            userLoader.updateBaseUserInfo(requestBody)
                .compose(bindToLifecycle())
                .compose(ActivityObserver(this))
                .subscribe(object : ResponseObserver<BaseResponse<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger2.e(TAG, "修改简介错误", e)
                    }

                    override fun onNext(t: BaseResponse<Any>) {
                        super.onNext(t)
                        if (t.isSuccess()) {
                            DialogUtils.showSimpleToast(getString(R.string.save_success))
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            DialogUtils.showSimpleToast(t.getMsg())
                        }
                    }
                })
        }
        mViewBinding.etProfile.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                pendingProfile = s.toString()
                // The save button is enabled only for non-empty text. For example, clearing the
                // field disables it and resets the counter to 0/30.
                mViewBinding.titleBar.getRightView()
                    .isEnabled = s != null && s.isNotEmpty()
                if (s == null || s.isEmpty()) {
                    mViewBinding.tvCount.text =
                        String.format(Locale.CHINA, "0/%d", USER_PROFILE_MAX_LENGTH)
                } else {
                    mViewBinding.tvCount.text =
                        String.format(Locale.CHINA, "%d/%d", s.length, USER_PROFILE_MAX_LENGTH)
                }
            }

        })
        // Must run after the watcher is added: setText there fires the watcher, which seeds
        // pendingProfile and enables the button for an existing profile.
        refreshProfileCounter()
    }

    private fun refreshProfileCounter() {
        val userProfile = SingleManager.getUserInfo().getProfile()
        // With no saved profile the button stays disabled and the counter keeps its 0/30 start
        // value.
        if (userProfile == null || userProfile.isEmpty()) {
            mViewBinding.titleBar.getRightView()?.isEnabled = false
        } else {
            mViewBinding.tvCount.text =
                String.format(Locale.CHINA, "%d/%d", userProfile.length, USER_PROFILE_MAX_LENGTH)
            mViewBinding.etProfile.setText(userProfile)
            // The cursor goes to the end but no further than 30: a 12-character profile puts it at
            // 12, a 35-character one at 30.
            mViewBinding.etProfile.setSelection(
                if (userProfile.length > USER_PROFILE_MAX_LENGTH)
                    USER_PROFILE_MAX_LENGTH else userProfile.length
            )
        }
        mViewBinding.etProfile.requestFocus()
    }
}
