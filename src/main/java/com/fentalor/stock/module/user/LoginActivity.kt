/*
 * Shows the login screen: a tab pager of login methods, an online-service dialog, and an optional
 * biometric login screen launched on top. Callers open it through the companion starters, which
 * put extras into the launch intent; setupViewPager reads "argsTabIndex" to choose the first tab,
 * and defaults to 0. The tab list comes from feature switches: either one account tab, or SMS and
 * password tabs plus an account tab unless that tab is hidden. The title-bar close sets result
 * -100 and a successful biometric result sets RESULT_OK, and both then finish. finish always
 * clears the application's login-page-showing flag.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.biometric.BiometricLoginManager
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import dialog.CommonDialog
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityLoginBinding
import com.fentalor.stock.module.user.login.LoginForAccountPwdFragment
import com.fentalor.stock.module.user.login.LoginForPhonePwdFragment
import com.fentalor.stock.module.user.login.LoginForPhoneSmsFragment
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseApplication
import com.yx.basic.base.BaseFragment

class LoginActivity : BaseActivity() {

    companion object {

        /**
         * Does nothing when activity is null. Tab index 2 exists only in the phone-first branch
         * with the account tab not hidden: SMS is 0, password is 1 and account is 2.
         */
        fun startWithAccount(
            activity: BaseActivity?,
            account: String?,
            listener: ActivityResultListener<BaseActivity>?
        ) {
            activity ?: return
            val launcher = Intent(activity, LoginActivity::class.java)
            launcher.putExtra("intent_account", account)
            launcher.putExtra("argsTabIndex", 2)
            activity.startActivityForResult(launcher, listener)
        }

        /**
         * Sets no "argsTabIndex", so setupViewPager falls back to tab 0.
         */
        @JvmStatic
        fun startWithPhoneAndArea(
            activity: BaseActivity?,
            area: String?,
            phone: String?,
            listener: ActivityResultListener<BaseActivity>?
        ) {
            activity ?: return

            val launcher = Intent(activity, LoginActivity::class.java)
            launcher.putExtra("intent_phone", phone)
            launcher.putExtra("intent_area_code", area)
            activity.startActivityForResult(launcher, listener)

        }

        @JvmStatic
        fun start(context: Context?) {
            // A null context is ignored and nothing starts.
            context ?: return
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    /**
     * Assigned in initContentView; initBaseView dereferences it, so initContentView must have run
     * first.
     */
    private lateinit var viewBinding: ActivityLoginBinding

    override fun initBaseView() {
        viewBinding.titleBar.leftView.setOnClickListener {
            onCloseClick(it)
        }
        viewBinding.onlineService.setOnClickListener { v -> onDialogClick(v) }
        setupViewPager()
        // Runs after the pager is built, so the tabs are already in place underneath if biometric
        // login is cancelled or fails.
        startBiometricLoginIfEnabled()
    }


    override fun initContentView() {
        viewBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }


    override fun finish() {
        // Clears the flag before super.finish on every exit path, including close and biometric
        // success.
        BaseApplication.getInstance().setLoginPageShowing(false)
        super.finish()
    }

    private fun onCloseClick(view: View) {
        // Custom result code -100 lets the caller tell a user close apart from the RESULT_OK of a
        // biometric login.
        setResult(-100)
        finish()
    }

    private fun onDialogClick(view: View) {
        dialog.show()
    }


    private fun startBiometricLoginIfEnabled() {
        val manager = BiometricLoginManager
        // Without either config value there is nothing to log in with
        if (manager.getLoginConfig()?.subtitle.isNullOrEmpty()
            && manager.getLoginConfig()?.extra.isNullOrEmpty()
        ) {
            return
        }

        // The biometric screen is launched only when the manager reports it enabled; otherwise the
        // user stays on the tabbed login.
        if (manager.isBiometricLoginEnabled) {
            startActivityForResult(
                Intent(this, BiometricLoginActivity::class.java)
            ) { baseActivity: BaseActivity,
                requestCode: Int,
                resultCode: Int,
                data: Intent? ->
                onBiometricResult(
                    this@LoginActivity,
                    baseActivity,
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
    }

    private fun onBiometricResult(
        activity: LoginActivity,
        baseActivity: BaseActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only RESULT_OK closes this screen. Any other result code leaves the user here to log in
        // with a tab.
        when (resultCode) {
            RESULT_OK -> {
                setResult(RESULT_OK)
                finish()
            }
            else -> {}
        }


    }


    /**
     * Built lazily on the first online-service click, then reused through the dialog getter, so
     * repeated clicks show the same instance.
     */
    private val onlineServiceDialog = lazy {
        DialogUtils.showOnlineServiceDialog(this)
    }

    private fun setupViewPager() {
        val fragmentManager = supportFragmentManager
        val adapter = TabPagerAdapter(fragmentManager)
        viewBinding.viewPager.adapter = adapter
        // A limit equal to the tab count keeps every tab fragment alive instead of recreating it
        // on swipe.
        viewBinding.viewPager.offscreenPageLimit = adapter.count
        viewBinding.tabLayout.setViewPager(viewBinding.viewPager)
        viewBinding.tabLayout.setClickTabToSmoothScroll(false)
        val argsTabIndex = tabIndexFromIntent
        // Switches only when the requested tab differs from the current item, which avoids a
        // redundant selection when the index is 0.
        if (viewBinding.viewPager.currentItem != argsTabIndex) {
            viewBinding.tabLayout.currentTab = argsTabIndex
        }
    }

    private val tabIndexFromIntent: Int
        get() = intent.getIntExtra("argsTabIndex", 0)

    private val dialog: CommonDialog
        get() = onlineServiceDialog.value

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches the
     * resumed state.
     */
    private class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Built on first access by TabListProvider.instance and then fixed for this adapter.
         * getItem returns these same fragment objects rather than creating new ones.
         */
        private val tabs: MutableList<Pair<String, BaseFragment>> by lazy(TabListProvider.instance)

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position].first
        }

        override fun getItem(position: Int): BaseFragment {
            return tabs[position].second
        }
    }

    /**
     * A single shared function object; each invoke builds a new list with new fragments, so
     * adapters do not share tabs.
     */
    private class TabListProvider private constructor() :
        () -> MutableList<Pair<String, BaseFragment>> {

        companion object {
            val instance = TabListProvider()
        }

        override fun invoke(): MutableList<Pair<String, BaseFragment>> {
            val tabs = mutableListOf<Pair<String, BaseFragment>>()
            // Example: with DIRECT_LOGIN and ACCOUNT_LOGIN both off and ACCOUNT_HIDE_LOGIN off,
            // the tabs are captcha, password and account (3 tabs). With ACCOUNT_HIDE_LOGIN on
            // there are 2 tabs. With either login feature on there is only the account tab.
            if (isAnyFeatureEnabled(TradeFeature.DIRECT_LOGIN, TradeFeature.ACCOUNT_LOGIN)) {
                tabs.add(
                    Pair(
                        ResUtils.getString(R.string.securities_account),
                        LoginForAccountPwdFragment()
                    )
                )
            } else {
                tabs.add(
                    Pair(
                        ResUtils.getString(R.string.captcha_login),
                        LoginForPhoneSmsFragment()
                    )
                )
                tabs.add(
                    Pair(
                        ResUtils.getString(R.string.pwd_login),
                        LoginForPhonePwdFragment()
                    )
                )
                if (!isAllFeaturesEnabled(TradeFeature.ACCOUNT_HIDE_LOGIN)) {
                    tabs.add(
                        Pair(
                            ResUtils.getString(R.string.securities_account),
                            LoginForAccountPwdFragment()
                        )
                    )
                }
            }
            return tabs
        }
    }
}
