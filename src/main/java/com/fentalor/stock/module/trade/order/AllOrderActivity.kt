/*
 * Builds the order screen as a paged list of tabs. initBaseData reads the launch extras: market,
 * history flag, account type, optional market filter and stock and date values. From them it picks
 * the accounts each tab covers and adds one AllTradeOrderFragment per tab, with its title.
 * initBaseView then attaches a FragmentPagerAdapter over that same fragments list and binds
 * tabTitles to searchEditText, so both lists must be filled first and kept index for index. The
 * companion launch methods write the extras these reads expect, and the two nested item classes
 * give labels to OrderFilterPop entries.
 */
package com.fentalor.stock.module.trade.order

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityAllOrderBinding
import com.fentalor.stock.module.trade.hold.model.AccountTypes
import com.fentalor.stock.module.trade.hold.model.AssetAccount
import com.fentalor.stock.module.trade.hold.view.OrderFilterPop
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import listener.ActivityLifecycleListener
import listener.NetStateListener

/**
 * 所有订单
 */
class AllOrderActivity : BaseBindActivity<ActivityAllOrderBinding>(),
    NetStateListener, ActivityLifecycleListener {

    /**
     * Pages in tab order: position i here is tabTitles[i] and ViewPager page i, which is how the
     * adapter and onNetStateChanged find a page.
     */
    private val fragments = mutableListOf<androidx.fragment.app.Fragment>()

    /**
     * Falls back to "hk" when the extra is absent, which is always the case for launchForStock
     * since it puts no KEY_MARKET.
     */
    private val market : String by lazy { intent.getStringExtra("KEY_MARKET") ?: "hk" }

    /**
     * Only launchWithFilters puts this extra; the other launchers leave it false, which keeps the
     * condition and smart tabs possible.
     */
    private val history : Boolean by lazy { intent.getBooleanExtra("KEY_IS_HISTORY", false) }

    /** Passed on to the page on screen when it listens for the network itself. */
    override fun onNetStateChanged(netAvailable: Boolean) {
        (fragments.getOrNull(mViewBinding.viewPager.currentItem) as? NetStateListener)?.onNetStateChanged(netAvailable)
    }

    /**
     * The OrderType ordinal (ORDER 0, CONDITION_ORDER 1, SMART_ORDER 2) is used directly as the
     * page index, so it names the matching tab only when every tab before it was added.
     */
    override fun getBundleData() {
        val orderType = intent.getIntExtra("key_order_type", 0)
        mViewBinding.viewPager.currentItem = orderType
    }

    override fun initBaseData() {
        // Only launchWithFilters sets this. Otherwise the array holds just the all-accounts type,
        // which lets each market below through; a market is added only if its type passes.
        val filterCardTypeArray = (intent.getIntArrayExtra("KEY_FILTER_APP_CARD_TYPES")
            ?: intArrayOf(AccountTypes.getAll().type)).let { types ->
            if (AccountTypes.getAll().type in types) AccountTypes.getAllTypes().map { it.type }.toIntArray() else types
        }
        // Order tab accounts: in a crypto market only the crypto account is added, gated by its
        // feature flag alone, not the filter. Otherwise HK, US, A-share (getHs) and US option are
        // tried in that order, each needing its flag and filter membership; e.g. a filter of just
        // the US type with all flags on gives [US].
        val accountList = mutableListOf<AssetAccount>()
        if (MarketTypeChecker.isCryptoMarket(market)) {
            if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_OSL)) {
                accountList.add(AccountTypes.getCrypto())
            }
        } else {
            if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_HK) &&
                filterCardTypeArray.contains(
                    AccountTypes.getHk().type
                )
            ) {
                accountList.add(AccountTypes.getHk())
            }
            if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_US) &&
                filterCardTypeArray.contains(
                    AccountTypes.getUs().type
                )
            ) {
                accountList.add(AccountTypes.getUs())
            }
            if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_CN) &&
                filterCardTypeArray.contains(
                    AccountTypes.getHs().type
                )
            ) {
                accountList.add(AccountTypes.getHs())
            }
            if (isAllFeaturesEnabled(TradeFeature.OPTION_ACCOUNT_OPEN) &&
                filterCardTypeArray.contains(
                    AccountTypes.getUsOption().type
                )
            ) {
                accountList.add(AccountTypes.getUsOption())
            }
        }
        // Every tab gets this as the account to open on; it defaults to the HK type.
        val accountType = intent.getIntExtra("key_account_type", AccountTypes.getHk().type)

        if (history) {
            tabTitles.add(ResUtils.getAppString(R.string.order_history))
        } else {
            tabTitles.add(ResUtils.getAppString(R.string.trade_order))
        }
        // The orders tab is always added, even with an empty account list, and it is the only tab
        // that receives the history flag.
        fragments.add(
            AllTradeOrderFragment.newInstance(
                accountList, accountType, false, false,
                intent.getStringExtra("key_stock_id"),
                intent.getStringExtra("key_date_flag"),
                intent.getStringExtra("key_start_date"),
                intent.getStringExtra("key_end_date"),
                history
            )
        )

        // The condition tab checks isEnabledFor and the smart tab checks isAllowedFor, for the
        // same three market codes, and each also needs the filter to pass.
        val featureStrategy = SingleManager.getFeatureStrategy()
        // 条件订单
        val conditionAccountList = mutableListOf<AssetAccount>()
        if (featureStrategy.isEnabledFor("hk") &&
            filterCardTypeArray.contains(AccountTypes.getHk().type)
        ) {
            conditionAccountList.add(AccountTypes.getHk())
        }
        if (featureStrategy.isEnabledFor("us") &&
            filterCardTypeArray.contains(AccountTypes.getUs().type)
        ) {
            conditionAccountList.add(AccountTypes.getUs())
        }
        if (featureStrategy.isEnabledFor("hs") &&
            filterCardTypeArray.contains(AccountTypes.getHs().type)
        ) {
            conditionAccountList.add(AccountTypes.getHs())
        }

        val userInfo = SingleManager.getUserInfo()
        // Both extra tabs are hidden in a crypto market, in history mode, or when the current
        // account is a daily margin, US short or US option account.
        val isAuthToDisplay: Boolean =
            !MarketTypeChecker.isCryptoMarket(market) && !history &&
                    !userInfo.currentIsDailyMarginAccount() && !userInfo.currentIsUSShortAccount() &&
                    !userInfo.currentIsUSOptionAccount()
        // Title and fragment are added together so the two lists stay aligned; isCondition is
        // true, and history is left to its default of false.
        if (conditionAccountList.isNotEmpty() && isAuthToDisplay) {
            tabTitles.add(ResUtils.getAppString(R.string.condition_order))
            fragments.add(
                AllTradeOrderFragment.newInstance(
                    conditionAccountList, accountType, true, false,
                    intent.getStringExtra("key_stock_id"),
                    intent.getStringExtra("key_date_flag"),
                    intent.getStringExtra("key_start_date"),
                    intent.getStringExtra("key_end_date"),
                )
            )
        }

        // 智能订单
        val smartAccountList = mutableListOf<AssetAccount>()
        if (featureStrategy.isAllowedFor("hk") &&
            filterCardTypeArray.contains(AccountTypes.getHk().type)
        ) {
            smartAccountList.add(AccountTypes.getHk())
        }
        if (featureStrategy.isAllowedFor("us") &&
            filterCardTypeArray.contains(AccountTypes.getUs().type)
        ) {
            smartAccountList.add(AccountTypes.getUs())
        }
        if (featureStrategy.isAllowedFor("hs") &&
            filterCardTypeArray.contains(AccountTypes.getHs().type)
        ) {
            smartAccountList.add(AccountTypes.getHs())
        }
        // Same rule as the condition tab, with isAi set instead, so the fragment builds smart
        // order pages.
        if (smartAccountList.isNotEmpty() && isAuthToDisplay) {
            tabTitles.add(ResUtils.getAppString(R.string.title_smart_order))
            fragments.add(
                AllTradeOrderFragment.newInstance(
                    smartAccountList, accountType, false, true,
                    intent.getStringExtra("key_stock_id"),
                    intent.getStringExtra("key_date_flag"),
                    intent.getStringExtra("key_start_date"),
                    intent.getStringExtra("key_end_date")
                )
            )
        }
    }

    /**
     * Runs after initBaseData has filled tabTitles; an offscreen limit equal to the tab count
     * keeps every page created while switching tabs.
     */
    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.viewPager.offscreenPageLimit = tabTitles.size
        mViewBinding.viewPager.adapter = adapter
        mViewBinding.searchEditText.setViewPager(mViewBinding.viewPager, tabTitles.toTypedArray())
    }

    /**
     * Reads the fragments list on each call instead of copying it, so its count is the list size
     * when the pager asks.
     */
    private val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): androidx.fragment.app.Fragment = fragments[position]
    }

    companion object {

        /**
         * Puts no filter, history or stock extras, so every market passes the filter and history
         * is false.
         */
        @JvmStatic
        fun launch(context: Context, market: String, orderType: OrderType, assetAccount: AssetAccount) {
            val intent = Intent(context, AllOrderActivity::class.java).apply {
                putExtra("key_order_type", orderType.ordinal)
                putExtra("key_account_type", assetAccount.type)
                putExtra("KEY_MARKET", market)
            }
            context.startActivity(intent)
        }

        /**
         * filterMarkets becomes the filter array; if it holds the all-accounts type it widens to
         * every type.
         */
        fun launchWithFilters(
            context: Context, market: String, filterMarkets: List<Int>,
            orderType: OrderType, assetAccount: AssetAccount, isHistory: Boolean
        ) {
            val intent = Intent(context, AllOrderActivity::class.java).apply {
                putExtra("key_order_type", orderType.ordinal)
                putExtra("key_account_type", assetAccount.type)
                putExtra("KEY_MARKET", market)
                putExtra("KEY_FILTER_APP_CARD_TYPES",
                    filterMarkets.toIntArray())
                putExtra("KEY_IS_HISTORY", isHistory)
            }
            context.startActivity(intent)
        }

        /**
         * Puts no market, so market reads as "hk". Date extras are put only when non-null, so the
         * fragment sees null for the missing ones.
         */
        @JvmStatic
        fun launchForStock(
            context: Context, orderType: OrderType, assetAccount: AssetAccount, stockId: String,
            dateFlag: String?, startDate: String?, endDate: String?
        ) {
            val intent = Intent(context, AllOrderActivity::class.java).apply {
                putExtra("key_order_type", orderType.ordinal)
                putExtra("key_account_type", assetAccount.type)
                putExtra("key_stock_id", stockId)
                dateFlag?.run { putExtra("key_date_flag", this) }
                startDate?.run { putExtra("key_start_date", this) }
                endDate?.run { putExtra("key_end_date", this) }
            }
            context.startActivity(intent)
        }
    }

    /**
     * A section header of the filter popup; it cannot be selected.
     */
    class TextFilterItem(text: String, val singleLine: Boolean, isHeader: Boolean) :
        OrderFilterPop.Item() {
        /**
         * Same text as title, kept as its own property.
         */
        val label: String = text

        /**
         * A header is disabled, so it can never be picked.
         */
        init {
            title = text
            header = isHeader
            enabled = !isHeader
        }
    }

    /**
     * A choice of the filter popup: it sets the filter keyPath to value.
     */
    class KeyedFilterItem(text: String, keyPath: String, value: Any?, selected: Boolean) :
        OrderFilterPop.Item() {
        val label: String = text
        /**
         * Both getters read the selected field inherited from OrderFilterPop.Item, which init sets
         * from the constructor argument.
         */
        val isSelected: Boolean get() = selected
        val isChecked: Boolean get() = selected

        /**
         * this. is needed for value and selected because the constructor parameters share their
         * names.
         */
        init {
            title = text
            key = keyPath
            this.value = value
            this.selected = selected
        }
    }

    /**
     * Titles in the same order as fragments; initBaseView hands them to searchEditText for the
     * tabs.
     */
    private var tabTitles = mutableListOf<String>()

    /**
     * Launchers store the ordinal as key_order_type, which becomes the starting page.
     */
    enum class OrderType {
        ORDER, CONDITION_ORDER, SMART_ORDER
    }

}
