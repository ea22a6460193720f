/*
 * Shows a token entry step of login, rebuilding the login parameters from the fragment's arguments
 * and calling LoginDialogHelper.login with the typed text exactly as entered. The login button
 * follows the input: it is enabled only while the field holds text, and taps are throttled. A
 * DoubleVerifyVM shared through the host activity can also push a token into the field. Build it
 * through newInstance, because initView parses arguments when the view is created.
 */
package com.fentalor.stock.module.user.login

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fentalor.stock.databinding.FragmentDoubleVerifyTokenBinding
import com.jakewharton.rxbinding4.view.clicks
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.rx.RxObserver
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * token 登录
 */
class DoubleVerifyTokenFragment  : BaseFragment() {

    companion object {
        /**
         * Copies eight LoginFormState fields into the arguments bundle under string keys, so they
         * survive fragment re-creation; initView reads them back through
         * LoginDialogHelper.parseBundle.
         */
        fun newInstance(params: LoginFormState): DoubleVerifyTokenFragment {
            val fragment = DoubleVerifyTokenFragment()
            fragment.arguments = bundleOf(
                "key_mode" to params.loginMode,
                "key_otpType" to params.otpType,
                "key_clientId" to params.clientId,
                "key_area_code" to params.areaCode,
                "key_phone" to params.phone,
                "key_account" to params.account,
                "key_entry_password" to params.entryPassword,
                "key_userType" to params.userType,
            )
            return fragment
        }
    }

    /**
     * Nullable until initView assigns it, which is why the collector below uses safe calls.
     */
    private var viewModel:DoubleVerifyVM?=null

    private lateinit var viewBinding: FragmentDoubleVerifyTokenBinding

    private lateinit var params: LoginFormState

    /**
     * The cast throws ClassCastException if the host held in mActivity is not a BaseActivity.
     */
    private fun requireBaseActivity(): BaseActivity {
        return mActivity as BaseActivity
    }

    private fun initView(){
        params=LoginDialogHelper.parseBundle(arguments)
        viewBinding.clearImage.setAfterTextChangeListener { updateButtonState() }
        // throttleFirst passes the first tap and drops the rest for 300 ms: taps at 0 ms and 200
        // ms start one login, and a tap at 350 ms starts another.
        viewBinding.btnLogin.clicks().throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe(object: RxObserver<Unit>() {
                override fun onNext(unit: Unit) {
                    LoginDialogHelper.login(requireBaseActivity(),params,viewBinding.clearImage.inputString)
                }
            })
        // The ViewModel is scoped to the activity, not the fragment, so other screens in the same
        // activity reach this same instance to send a token.
        viewModel=ViewModelProvider(requireActivity()).get(DoubleVerifyVM::class.java)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts once the view lifecycle reaches CREATED and is cancelled when the
            // view is destroyed. tokenState replays nothing, so a token emitted before collection
            // starts never reaches the field.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED){
                viewModel?.tokenState?.collect { token ->
                    viewBinding.clearImage.editText.setText(token)
                }
            }
        }

    }

    /**
     * isEnabled changes only from the text-change listener, so until the first edit the button
     * keeps its layout state.
     */
    private fun updateButtonState() {
        val input = viewBinding.clearImage.inputString
        viewBinding.btnLogin.isEnabled = !TextUtils.isEmpty(input)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        viewBinding = FragmentDoubleVerifyTokenBinding.inflate(inflater,container,false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
