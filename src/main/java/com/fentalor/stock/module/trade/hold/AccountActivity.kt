/*
 * Shows one market's trading account screen: an asset summary, a grid of operation shortcuts, and
 * a tabbed pager of holdings and order lists. The market comes from the launching intent and
 * chooses the account title, the pages and the feature-gated tabs. Count events from the bus
 * rewrite tab titles in place, and a debounced stream redraws the tab strip. Pull-to-refresh and a
 * regained network connection both reload assets through the view model and refresh the order
 * fragments. The refresh spinner stops when the model reports that loading has ended.
 */
package com.fentalor.stock.module.trade.hold

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityAccountBinding
import com.fentalor.stock.module.quote.search.SearchAllActivity
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.hold.model.AssetsModel
import com.fentalor.stock.module.trade.hold.model.AssetsStateModel
import com.fentalor.stock.module.trade.hold.model.FunctionListModel
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.user.MessageCenterActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.NotificationBar
import com.fentalor.stock.views.adapter.NoStorePageAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.user.bean.MessageStrategy
import com.yx.basic.utils.log.Logger2
import event.ConditionCountEvent
import events.HoldCountEvent
import event.TodayOrderCountEvent
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import com.trello.rxlifecycle4.android.ActivityEvent
import presenter.LogPresenter
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observable
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import theme.ThemeManager
import app.util.UiUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AccountActivity : BaseBindActivity<ActivityAccountBinding>(), OnRefreshListener, LogPresenter {
    val emptyPlaceholder = "--"
    /**
     * Read once on first use. A missing extra or a missing intent falls back to "hk", which also
     * selects the Hong Kong account title.
     */
    val market: String by lazy {
        intent?.getStringExtra("market") ?: "hk"
    }
    /**
     * Builds the operation shortcut items for this market; setupOperationGrid requests them with
     * true.
     */
    private val holdModel by lazy { FunctionListModel(this, market) }
    val maskPlaceholder = "***"
    private val mAdapter by lazy {
        object : NoStorePageAdapter(supportFragmentManager) {
            /**
             * Pages are built once, in the same order and with the same feature checks as
             * tabTitles, so page i and title i must stay paired; add or reorder both together.
             */
            private val fragments = arrayListOf<Fragment>(
                HoldRecordFragment.newInstance(UiUtil.dpToPx(49f), 0, market),
                TodayOrderContainerFragment.create(market)
            ).let {
                if (SingleManager.getFeatureStrategy().isConditionOrderEnabled(market)) {
                    it.add(ConditionOrderFragment.newInstance(market))
                }
                if (SingleManager.getFeatureStrategy().isSmartOrderEnabled(market)) {
                    it.add(SmartOrderFragment.create(market))
                }
                it
            }

            override fun getCount() = fragments.size

            override fun getItem(position: Int) = fragments[position]

            /**
             * Titles are read from the shared mutable array, so edits made by the count handlers
             * appear on the next tab strip redraw.
             */
            override fun getPageTitle(position: Int) = tabTitles[position]

        }
    }
    /**
     * Calling the factory object runs its invoke, which gives a fresh SlimAdapter with the
     * operation item layout registered.
     */
    private val slimAdapter by lazy {
        OperationItemFactory()
    }
    /**
     * Kept as an array so the count handlers can overwrite entries in place: 0 is holdings, 1 is
     * today's orders, then the optional tabs in page order.
     */
    private val tabTitles by lazy {
        ArrayList<String>().also {
            it.add(ResUtils.getString(R.string.hold))
            it.add(ResUtils.getString(R.string.today_order))
            if (SingleManager.getFeatureStrategy().isConditionOrderEnabled(market)) {
                it.add(ResUtils.getString(R.string.condition_order))
            }
            if (SingleManager.getFeatureStrategy().isSmartOrderEnabled(market)) {
                it.add(ResUtils.getString(R.string.title_smart_order))
            }
        }.toTypedArray()
    }
    /**
     * Scoped to this activity and given the market on first access; initBaseView sets the market
     * again.
     */
    val assetsModel by lazy {
        ViewModelProvider(this)[AssetsModel::class.java].apply {
            setMarket(this@AccountActivity.market)
        }
    }
    val assetsStateModel by lazy {
        ViewModelProvider(this)[AssetsStateModel::class.java]
    }
    /**
     * Starts true, so the first connected callback does not refresh; only a change from offline to
     * online does.
     */
    private var netConnected = true
    override fun isImmersiveStatusBar() = false

    /**
     * Assigned when the debounce stream in initBaseView is subscribed; the title handlers push
     * into it to request a tab redraw.
     */
    private lateinit var mEmitter: ObservableEmitter<Any>
    private var stickyTop = false
    private var tabIndex = 0
    override fun initBaseView() {
        super.initBaseView()
        val statuHeight = UiUtil.getStatusBarHeight(this)
        UiUtil.setStatusBarColor(this, android.R.color.transparent)
        // Adds the status bar height to the existing top padding so the title sits below the
        // transparent status bar; running this twice would add the height twice.
        mViewBinding.layoutTitle.setPadding(
            mViewBinding.layoutTitle.paddingStart, mViewBinding.layoutTitle.paddingTop + statuHeight, mViewBinding.layoutTitle.paddingEnd,
            mViewBinding.layoutTitle.paddingBottom
        )

        // The size is passed in pixels, converted from 16sp.
        mViewBinding.titleBar.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.spToPx(16f).toFloat())
        mViewBinding.titleBar.setRightImg(R.drawable.icon_message)
        mViewBinding.titleBar.rightLeftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0)
        SingleManager.getRxBus().toAutoLifecycleObservable(this, HoldCountEvent::class.java, ActivityEvent.DESTROY)
            .filter { it.market.equals(market, true) }
            .subscribe({
                // A zero count shows the plain tab name; otherwise the count is formatted in, e.g.
                // 3 holdings gives the hold_amount text with 3.
                val title = if (it.count == 0) ResUtils.getString(R.string.hold)
                else ResUtils.formatAppString(R.string.hold_amount, it.count)
                // A redraw is requested only when the title changes, so repeated identical counts
                // cause no redraw.
                if (tabTitles[0] != title) {
                    tabTitles[0] = title
                    mEmitter.onNext(this@AccountActivity)
                }
            }, HoldErrorHandler)
        SingleManager.getRxBus().toAutoLifecycleObservable(this, TodayOrderCountEvent::class.java, ActivityEvent.DESTROY)
            .filter { it.market.equals(market, true) }
            .subscribe({
                // The today-order title formats both the event's amount and its count.
                val title = if (it.count == 0) ResUtils.getString(R.string.today_order)
                else ResUtils.formatAppString(R.string.today_order_amount, it.amount, it.count)
                if (tabTitles[1] != title) {
                    tabTitles[1] = title
                    mEmitter.onNext(this@AccountActivity)
                }
            }, TodayOrderErrorHandler)
        SingleManager.getRxBus().toAutoLifecycleObservable(this, ConditionCountEvent::class.java, ActivityEvent.DESTROY)
            .filter { it.market.equals(market, true) }
            .subscribe({
                val title = if (it.count == 0) ResUtils.getString(R.string.condition_order)
                else ResUtils.formatAppString(R.string.condition_order_amount, it.count)
                // This handler writes the third title slot.
                if (tabTitles[2] != title) {
                    tabTitles[2] = title
                    mEmitter.onNext(this@AccountActivity)
                }
            }, ConditionOrderErrorHandler)
        assetsModel.apply {
            setMarket(this@AccountActivity.market)
        }
        // tab title changes are debounced before the tab layout is redrawn
        Observable.create<Any> {
            // Keeps the emitter so the count handlers can feed this stream. Title changes that
            // arrive within 200 ms of each other collapse into one redraw: three events 50 ms
            // apart give a single notifyDataSetChanged 200 ms after the last. The stream ends when
            // the activity is destroyed.
            mEmitter = it
        }.compose(bindUntilEvent(ActivityEvent.DESTROY))
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the main thread because debounce emits from a timer thread.
                mViewBinding.tabLayout.notifyDataSetChanged()
            }, {
                Logger2.error(TAG, it)
            })
        stickyTop = intent.getBooleanExtra(KEY_IS_STICKY_TOP, false)
        tabIndex = intent.getIntExtra(KEY_TAB_INDEX, 0)
        // When opened sticky, after 200 ms the app bar collapses and the requested tab is shown;
        // without a tab extra, tab 0 is used.
        if (stickyTop) {
            mViewBinding.appBar.postDelayed({
                mViewBinding.appBar.setExpanded(false)
                mViewBinding.viewPager.currentItem = tabIndex
                // Cleared so that the sticky jump happens only once.
                stickyTop = false
            }, 200)
        }
        mViewBinding.titleBar.setTitle(getAccountTitle())
        mViewBinding.refreshLayout.setOnRefreshListener(this)
        mViewBinding.layoutAssetBasic.bindAccount(this)
        mViewBinding.rvOperation.setPadding(0, UiUtil.dpToPx(6f), 0, UiUtil.dpToPx(6f))
        mViewBinding.viewPager.apply {
            // set page view
            adapter = mAdapter
            // Starts with five columns; setupOperationGrid replaces the span count once the items
            // are known.
            mViewBinding.rvOperation.layoutManager = GridLayoutManager(this@AccountActivity, 5)
            setScroll(false)
            // There are at most four pages, so a limit of 3 keeps every page alive once it has
            // been created.
            offscreenPageLimit = 3
        }
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager)
        mViewBinding.tabLayout.setOnTabSelectListener(EmptyTabListener())
        setupViewPager()
        setupTitleActions()
        setupOperationGrid()
        // Only a change to not loading ends the pull-to-refresh animation; true values are
        // ignored.
        assetsModel.loadingLiveData.observe(this) {
            if (!it) {
                mViewBinding.refreshLayout.finishRefresh()
            }
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        // Below API 23 the status bar color is set before the base onCreate runs.
        if (Build.VERSION.SDK_INT < 23) {
            UiUtil.setStatusBarColor(this, 0)
        }
        super.onCreate(bundle)
    }

    /**
     * 刷新fragment层级
     */
    private fun refreshFragments() {
        (mViewBinding.viewPager.adapter as? NoStorePageAdapter)?.let { pagerAdapter ->
            for (i in 0 until pagerAdapter.count) {
                (pagerAdapter.getItem(i) as? TodayOrderContainerFragment)?.refresh()
                (pagerAdapter.getItem(i) as? ConditionOrderFragment)?.refresh()
                (pagerAdapter.getItem(i) as? SmartOrderFragment)?.refresh()
            }
        }
    }

    /**
     * Refreshes only when the network returns after a loss, then records the new state.
     */
    override fun onNetStateChanged(netState: Boolean) {
        if (netState && !netConnected) {
            onRefresh(mViewBinding.refreshLayout)
        }
        netConnected = netState
    }

    /**
     * Assets reload through the view model, which ends the spinner through loadingLiveData. The
     * order fragments refresh themselves; no holdings page refresh is triggered from here.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        assetsModel.loadAccountAssets()
        refreshFragments()
    }

    override fun onResume() {
        super.onResume()
        // The navigation bar style follows the current theme on each resume.
        if (ThemeManager.getInstance().isDarkMode) {
            UiUtil.setLightNavigationBarDefault(this)
        } else {
            UiUtil.setNightNavigationBarDefault(this)
        }

        // Runs on every resume, so the trading-time query repeats each time the screen returns.
        checkDailyMarginAlarm()
    }

    /**
     * 日内融资账户显示交易时间提醒
     */
    private fun checkDailyMarginAlarm() {
        // Only HK daily margin accounts get the reminder; other accounts return before any request
        // is made.
        if (!SingleManager.getUserInfo().currentIsHKDailyMarginAccount()) {
            return
        }

        TradeLoader.get()
            .queryDailyMarginTradeTime()
            .compose(bindToLifecycle())
            .subscribe {
                // An empty result shows nothing. Otherwise the returned text is formatted into a
                // one-line notice that replaces any notices already on the bar.
                if (it.data.isNotEmpty()) {
                    val notice = NotificationBar.NotificationItem()
                    val strategy = MessageStrategy()
                    strategy.clickClose = 0
                    strategy.clickResult = 0
                    strategy.maxLine = 1

                    notice.content = getString(R.string.daily_margin_alarm_tip_pattern, it.data)
                    notice.type = 4
                    notice.strategy = strategy
                    mViewBinding.titleBar.notificationBar.setNotices(listOf(notice))
                    mViewBinding.titleBar.notificationBar.show()
                }
            }

    }

    /**
     * Clamps the item count to four or five columns: 3 items give 4, 4 items give 4, and 7 items
     * give 5.
     */
    private val spanCount: Int
        get() = Math.max(4, Math.min(5, slimAdapter.itemCount))

    private fun setupOperationGrid() {
        // The data must be set before the span count is read, because spanCount depends on the
        // adapter's item count.
        slimAdapter.data = holdModel.buildHoldFunctions(true)
        (mViewBinding.rvOperation.layoutManager as GridLayoutManager).spanCount = spanCount
    }

    /**
     * The right icon opens the message center and the icon beside it opens search; both icons are
     * assigned in initBaseView.
     */
    private fun setupTitleActions() {
        mViewBinding.titleBar.rightView.setOnClickListener {
            MessageCenterActivity.start(this)
        }
        mViewBinding.titleBar.rightLeftView.setOnClickListener {
            SearchAllActivity.start(this)
        }
    }

    private fun setupViewPager() {
        // Repeats the pager wiring done in initBaseView and attaches the operation grid adapter.
        mViewBinding.viewPager.adapter = mAdapter
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager)
        mViewBinding.rvOperation.adapter = slimAdapter
    }

    /**
     * Unknown market codes fall back to the hs stock account title.
     */
    private fun getAccountTitle(): String = when (market) {
        "hk" -> getString(R.string.hk_stock_account)
        "us" -> getString(R.string.us_stock_account)
        "usoption" -> getString(R.string.option_account_text)
        "cryptoosl" -> getString(R.string.virtual_asset)
        else -> getString(R.string.hs_stock_account)
    }

    companion object {
        private const val KEY_TAB_INDEX = "key_tab_index"
        private const val KEY_IS_STICKY_TOP = "is_sticky_top"
        /**
         * Opens the screen on the first tab with the header expanded.
         */
        fun start(context: Context, market: String) {
            val starter = Intent(context, AccountActivity::class.java)
                .putExtra("market", market)
            context.startActivity(starter)
        }

        /**
         * With isStickyTop set, the screen collapses its header and switches to the given tab
         * shortly after opening.
         */
        fun startWithTab(context: Context, market: String, tab: Int?, isStickyTop: Boolean = false) {
            val starter = Intent(context, AccountActivity::class.java)
                .putExtra("market", market)
                .putExtra(KEY_TAB_INDEX, tab)
                .putExtra(KEY_IS_STICKY_TOP, isStickyTop)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId() = R.layout.activity_account

    /**
     * Nothing on this screen is updated on skin changes.
     */
    override fun onSkinChanged(isChanged: Boolean) {

    }

}
