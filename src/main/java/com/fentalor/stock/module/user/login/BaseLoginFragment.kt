/*
 * Base class for login fragments: it shares one LoginVM across the host activity and connects
 * phone and account inputs to it. bindPhoneInputView copies the typed number and area code into
 * the view model, then calls the onLoginInputChanged hook. Both history setups load saved logins
 * on the IO dispatcher and, if there are two or more, turn the input's end icon into the trigger
 * for a dropdown. The two setups share one popup, so whichever sets it up last owns its list, item
 * callback and dismiss listener.
 */
package com.fentalor.stock.module.user.login

import android.text.Editable
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.AuthInputView
import com.fentalor.stock.views.PhoneInputView
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseLoginFragment : BaseFragment() {
    /**
     * Scoped to the activity, so every fragment in the same host gets the same LoginVM instance;
     * the first access must happen while the fragment is attached.
     */
    protected val loginVm by lazy {
        ViewModelProvider(requireActivity())[LoginVM::class.java]
    }
    private val userSelectPopup by lazy {
        LoginUserSelectPopupWindow(requireBaseActivity())
    }

    /**
     * Throws if the fragment is detached or the host is not a BaseActivity.
     */
    protected fun requireBaseActivity() = requireActivity() as BaseActivity

    protected val baseActivityOrNull: BaseActivity?
        get() = activity as? BaseActivity

    protected fun showPolicyTipsDialog(confirmListener: DialogUtils.ConfirmListener) {
        // Takes the message TextView out of the returned dialog so loginVm can bind the agreement
        // links into it. Cancel has no listener.
        val contentMsgView: TextView = DialogUtils.showDialogWithTexts(
            requireBaseActivity(),
            ResUtils.getAppString(R.string.tips_title),
            ResUtils.getAppString(R.string.policy_tips_dialog),
            ResUtils.getAppString(R.string.confirm),
            confirmListener,
            ResUtils.getAppString(R.string.cancel),
            null,
            false
        ).findViewById(R.id.tv_message)
        loginVm.bindAgreementLinks(contentMsgView)
    }

    /**
     * Empty by default. It runs after each phone text change, once loginVm.phoneNumber already
     * holds the new text.
     */
    protected open fun onLoginInputChanged() {

    }

    protected fun bindPhoneInputView(phoneInputView: PhoneInputView) {
        phoneInputView.setAfterTextChangeListener { editable: Editable? ->
            loginVm.phoneNumber = editable?.toString().orEmpty()
            onLoginInputChanged()
        }
        phoneInputView.setAreaCodeChangedListener { code, areaCode ->
            loginVm.areaCode = areaCode?.toString().orEmpty()
        }
        lifecycleScope.launch {
            val hisList = withContext(Dispatchers.IO) {
                LoginAction.phoneLoginHistory
            }
            // With zero or one saved login there is nothing to choose, so the end view is turned
            // off.
            if (hisList.size <= 1) {
                phoneInputView.setClearEndView(false)
            } else {
                phoneInputView.setClearEndIcon(true, R.drawable.more_down)
                userSelectPopup.setUserList(hisList)
                // Picking an entry sets the area code before the number, then closes the popup.
                userSelectPopup.setItemCallback { index, user ->
                    phoneInputView.setAreaCode(user.areaCode)
                    phoneInputView.editText.setText(user.phoneNumber)
                    userSelectPopup.dismiss()
                }
                // Every dismissal resets the end icon to the down arrow, whether it came from a
                // pick or a tap outside.
                userSelectPopup.setOnDismissListener {
                    phoneInputView.setClearEndView(R.drawable.more_down)
                }
                phoneInputView.getClearEndView().setOnClickListener {
                    // The history is read again on each open, so logins saved after binding still
                    // appear; unlike the account path, the icon is not switched to more_up here.
                    showPhoneNumberHistoryLoginUsers(phoneInputView)
                }
            }
        }
    }

    /**
     * 检查历史登陆记录，并给AuthInputView的ClearEndView添加展示动作
     */
    protected fun initAuthHistoryLoginUsers(userPhoneInput: AuthInputView) {
        lifecycleScope.launch {
            val hisList = withContext(Dispatchers.IO) {
                LoginAction.accountLoginHistory
            }
            if (hisList.size <= 1) {
                userPhoneInput.setClearEndView(false)
            } else {
                // Same flow as the phone path, but a pick fills only the account text.
                userPhoneInput.setClearEndViewWithIcon(true, R.drawable.more_down)
                userSelectPopup.setUserList(hisList)
                userSelectPopup.setItemCallback { index, user ->
                    userPhoneInput.editText.setText(user.account)
                    userSelectPopup.dismiss()
                }
                userSelectPopup.setOnDismissListener {
                    userPhoneInput.setClearEndView(R.drawable.more_down)
                }
                userPhoneInput.getClearEndView().setOnClickListener {
                    userPhoneInput.setClearEndView(R.drawable.more_up)
                    // The popup takes the input's width so the dropdown lines up directly beneath
                    // it.
                    userSelectPopup.setWidth(userPhoneInput.width)
                    userSelectPopup.showAsDropDown(userPhoneInput)
                }
            }
        }
    }

    private fun showPhoneNumberHistoryLoginUsers(phoneInputView: PhoneInputView) {
        lifecycleScope.launch {
            val hisList = withContext(Dispatchers.IO) {
                LoginAction.phoneLoginHistory
            }
            userSelectPopup.setUserList(hisList)
            userSelectPopup.setWidth(phoneInputView.width)
            userSelectPopup.showAsDropDown(phoneInputView)
        }
    }
}
