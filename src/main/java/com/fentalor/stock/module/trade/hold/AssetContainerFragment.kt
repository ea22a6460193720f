/*
 * Hosts two asset tabs, stock and crypto, and swaps one child fragment into R.id.container at a
 * time by tag. A tab click clears both selections, selects the clicked tab, calls switchTab and
 * stores the choice per user uuid (1 for stock, 2 for crypto). A posted initial click picks the
 * starting tab from the jump_tag argument or that stored choice. Rx bus events force the stock
 * child back or refresh crypto-tab visibility after login. Each time the fragment becomes visible
 * it shows loading and fetches trade status.
 */
package com.fentalor.stock.module.trade.hold

import advertising.AdvertisingPopManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentAssetContainerBinding
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.MessageCenterActivity
import com.fentalor.stock.module.user.fund.fragment.CryptosOpenAccountFragment
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.user.UserLoader
import account.AccountTypeConfig
import app.dialog.DialogUtils
import event.AssetTabResetEvent
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import config.MessageCenter
import app.util.PrefsHolder
import app.util.UiUtil
import draw.DensityUtils
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AssetContainerFragment : BaseBindFragment<FragmentAssetContainerBinding>() {

    /**
     * Tag of the child last committed; starting empty means the first switchTab call never returns
     * early.
     */
    private var currentTag: String = ""
    private var currentFragment: Fragment? = null
    private val userLoader by lazy { UserLoader() }
    /**
     * Built lazily on the first fundRecyclerView click, then the same dialog is shown again on
     * later clicks.
     */
    private val onlineServiceDialog by lazy { DialogUtils.showOnlineServiceDialog(activity) }
    /**
     * Read once; missing arguments or a missing key give an empty string, which leads to the
     * stored-choice branch below.
     */
    private val jumpTagArg: String by lazy { arguments?.getString("jump_tag") ?: "" }

    override fun initBaseView(inflate: View?) {
        super.initBaseView(inflate)
        // Adds the status bar height to the top padding because onCreate makes the status bar
        // transparent and content would otherwise sit beneath it.
        mViewBinding.slimAdapter.setPadding(
            mViewBinding.slimAdapter.paddingLeft,
            mViewBinding.slimAdapter.paddingTop + UiUtil.getStatusBarHeight(mActivity),
            mViewBinding.slimAdapter.paddingRight,
            mViewBinding.slimAdapter.paddingBottom
        )

        // The badge added here is removed again in onDestroy.
        MessageCenter.getInstance().showBadge(mViewBinding.resultRecyclerView, 0, 2)

        ViewUtils.setClickListener(mViewBinding.resultRecyclerView) {
            MessageCenterActivity.openMessageCenter(mActivity as BaseActivity)
        }
        ViewUtils.setClickListener(mViewBinding.fundRecyclerView) {
            onlineServiceDialog.show()
        }
        ViewUtils.setClickListener(mViewBinding.historyStocks) {
            resetTabSelection()
            it.isSelected = true
            switchTab("FRAGMENT_TAG_STOCK", false)
            // The key includes the user uuid so each user keeps their own last tab; 1 marks stock
            // and is also the default when read back.
            PrefsHolder.getInstance().putInt("FRAGMENT_TAG_CHOOSE_BEFORE" + SingleManager.getUserInfo().getUuid(), 1)
        }
        mViewBinding.tvCrypto.setOnClickListener {
            resetTabSelection()
            it.isSelected = true
            // The tab is the same, but the child depends on the account: opened gives
            // CryptoAssetFragment, otherwise the open-account page.
            if (SingleManager.getUserInfo().isOpenedCryptosAccount) {
                switchTab("FRAGMENT_TAG_CRYPTOS", false)
            } else {
                switchTab("FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT", false)
            }
            PrefsHolder.getInstance().putInt("FRAGMENT_TAG_CHOOSE_BEFORE" + SingleManager.getUserInfo().getUuid(), 2)
        }
        // Posted, so the initial click runs after this method finishes, including updateTabColors,
        // which decides whether tvCrypto is visible.
        mViewBinding.root.post {
            if (jumpTagArg == "trade_cryptos") {
                mViewBinding.tvCrypto.performClick()
            } else {
                // Example: a stored 2 with the feature enabled and an opened account clicks
                // crypto; a stored 2 without an opened account, or nothing stored (default 1),
                // clicks stock.
                val lastTabIsCrypto = PrefsHolder.getInstance().getInt("FRAGMENT_TAG_CHOOSE_BEFORE" + SingleManager.getUserInfo().getUuid(), 1) == 2
                if (lastTabIsCrypto && TradeFeature.TRADE_ACCOUNT_OSL.isAllFeaturesEnabled && SingleManager.getUserInfo().isOpenedCryptosAccount) {
                    mViewBinding.tvCrypto.performClick()
                } else {
                    mViewBinding.historyStocks.performClick()
                }
            }
        }
        // The reset event rebuilds the stock child even when it is already current; it does not
        // change tab selection or the stored choice.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetTabResetEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : RxObserver<AssetTabResetEvent>() {
                override fun onNext(event: AssetTabResetEvent) {
                    switchTab("FRAGMENT_TAG_STOCK", forceUpdate = true)
                }
            })
        // 监听登录事件
        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserManager.UserEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : RxObserver<UserManager.UserEvent>() {
                override fun onNext(event: UserManager.UserEvent) {
                    // Events that arrive while logged out leave the tabs unchanged.
                    if (SingleManager.getUserInfo().isLogin) {
                        updateTabColors()
                    }
                }
            })


        updateTabColors()
    }

    /**
     * Only "trade_cryptos" is handled; the click follows the user path, so it also stores 2 as the
     * last choice.
     */
    override fun jumpTag(jumpTag: String?) {
        if (jumpTag == "trade_cryptos") {
            mViewBinding.tvCrypto.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DensityUtils.setStatusBarColor(mActivity, android.R.color.transparent)
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageCenter.getInstance().onBadgeRemoved(mViewBinding.resultRecyclerView)
    }

    /**
     * Runs on every transition to visible, so trade status is re-fetched each time; only the
     * success branch in loadTradeStatus replaces the loading view with content.
     */
    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            loadTradeStatus()
            mViewBinding.afterSearchLayout.showLoading()
            AdvertisingPopManager.showAdvertisingPop(this, 4)
        }
    }

    private fun resetTabSelection() {
        mViewBinding.historyStocks.isSelected = false
        mViewBinding.tvCrypto.isSelected = false
    }

    private fun loadTradeStatus() {
        userLoader.tradeStatus
            .compose(bindToLifecycle())
            .filter { it.isSuccess }
            .subscribe {
                // A status of 1 counts as trade-logged-in; any other value clears it.
                SingleManager.getUserInfo().setTradeLogin(it.data.status == 1)
                // When this condition holds and the user is not trade-logged-in, the session is
                // dropped silently and LoginActivity opens instead of the content.
                if (AccountTypeConfig.SHIFU.code == 50 && !SingleManager.getUserInfo().isTradeLogin) {
                    AccountHelper.logoutSilently()
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                } else {
                    mViewBinding.afterSearchLayout.showContent()
                }
            }
    }

    /**
     * Example: tapping stock while currentTag is already FRAGMENT_TAG_STOCK returns early; the
     * reset event passes forceUpdate true and commits a new MultiAssetFragment. Unknown tags fall
     * back to MultiAssetFragment.
     */
    private fun switchTab(tag: String, forceUpdate: Boolean) {
        if (currentTag == tag && !forceUpdate) return
        currentTag = tag

        val fragment = when (tag) {
            "FRAGMENT_TAG_CRYPTOS" -> CryptoAssetFragment()
            "FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT" -> CryptosOpenAccountFragment()
            "FRAGMENT_TAG_STOCK" -> MultiAssetFragment()
            else -> MultiAssetFragment()
        }
        // Refreshes and saves user info so isOpenedCryptosAccount reflects the server; failures
        // are dropped by the empty error handler.
        if (tag == "FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT") {
            loadUserInfo()
        }
        // commitAllowingStateLoss lets the swap go through after state is saved, where commit
        // would throw; such a swap may not survive a restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, tag)
            .commitAllowingStateLoss()
        currentFragment = fragment
    }

    private fun loadUserInfo() {
        userLoader.userInfoAggregation
            .compose(bindToLifecycle())
            .filter {
                it.isSuccess
            }.subscribe({
                SingleManager.getUserInfo().saveUserInfo(it.data)
            }, {
            })
    }

    /**
     * Crypto is shown only if TRADE_ACCOUNT_OSL is enabled and the account is either opened or can
     * be added. Example: enabled, not opened, add enabled shows the tab, and tapping it gives the
     * open-account page.
     */
    private fun updateTabColors() {
        val tradeAccountEnabled = TradeFeature.TRADE_ACCOUNT_OSL.isAllFeaturesEnabled
        val addCryptosAccountEnabled = TradeFeature.ACCOUNT_ADDACCTCRYPTOS_OSL.isAllFeaturesEnabled
        val openedCryptosAccount = SingleManager.getUserInfo().isOpenedCryptosAccount
        if (tradeAccountEnabled &&
            (openedCryptosAccount ||
                    addCryptosAccountEnabled)
        ) {
            mViewBinding.historyStocks.setTextColor(
                ResUtils.getColorStateList(
                    requireContext(),
                    R.color.selector_asset_tab_title
                )
            )
            ViewUtils.setVisible(mViewBinding.tvCrypto, true)
            // If the account became opened while the open-account page is showing, clicking again
            // swaps in CryptoAssetFragment.
            if (openedCryptosAccount && currentTag == "FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT") {
                mViewBinding.tvCrypto.performClick()
            }
        } else {
            // With crypto hidden, the stock tab loses its selector colour and is retitled as the
            // single account tab.
            mViewBinding.historyStocks.setTextColor(ResUtils.getAppColor(R.color.textColorDefault))
            mViewBinding.historyStocks.text = getString(R.string.tab_account)
            ViewUtils.setVisible(mViewBinding.tvCrypto, false)
        }
    }

}
