/*
 * Shows an ETF ranking screen: a horizontal strip of sub-category tabs above a paged ranking list
 * whose adapter, paging and sort fields come from BaseStockRandListActivity. initBaseData turns
 * the launch extras into currentStock and firstCode. initBaseView wires the views and calls
 * loadEtfRank, which fetches the sub-categories once, rebuilds filterItems and then calls
 * loadRank. loadRank disposes any watch still held in disposable and starts a new polling stream
 * for the selected category's constituents, pushing each matching page into rankAdapter. Tapping a
 * tab goes through selectFilter, which swaps currentStock, resets firstIndex and reloads, and the
 * switch icon opens the landscape list with the same category code.
 */
package com.fentalor.stock.module.quote.market

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.MarketQuoteBean
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.StateLayoutHelper
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.SimpleObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.ConstCode
import com.yx.quote.domainmodel.stream.MultipleRankStream
import app.dialog.DialogUtils
import app.feature2.TradeFeature
import filter.FilterItem
import app.setting.GlobalSettingManager
import draw.DensityUtils
import app.util.NetworkUtils
import injector.ViewHolder
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ETFRankActivity : BaseStockRandListActivity() {

    private var firstName: String? = null
    private var firstCode: String? = null
    private var stateHelper: StateLayoutHelper? = null
    /**
     * Tab models for the strip, with index 0 always the "all" entry; loadEtfRank clears and
     * refills this list in place, and the item decoration reads its size to find the last
     * position.
     */
    private var filterItems: MutableList<FilterItem> = ArrayList()
    private var slimAdapter: SlimAdapter? = null
    /**
     * Position of the selected tab in filterItems, used to scroll the strip after a load or a tap.
     */
    private var selectedIndex = 0
    /**
     * Resolved lazily from the tab_layout id, so it must not be read before the content view is
     * set.
     */
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.tab_layout) }
    /**
     * The category the ranking list shows: a market plus a sub-category code, where an empty code
     * means the whole first category.
     */
    private var currentStock: Stock? = null

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            market: String,
            firstCategoryName: String,
            firstCategoryCode: String,
            secondCategoryCode: String
        ) {
            // These extra keys are the ones initBaseData reads back, and the two category codes
            // decide what gets fetched.
            val intent = Intent(context, ETFRankActivity::class.java)
            intent.putExtra("key_intent_market", market)
            intent.putExtra("key_intent_first_name", firstCategoryName)
            intent.putExtra("key_intent_first_code", firstCategoryCode)
            intent.putExtra("key_intent_second", secondCategoryCode)
            context.startActivity(intent)
        }
    }

    override fun initBaseData() {
        super.initBaseData()
        // A missing market falls back to "us", and a missing second code becomes empty, which
        // later selects the "all" tab.
        val market = intent.getStringExtra("key_intent_market") ?: "us"
        val secondCode = intent.getStringExtra("key_intent_second") ?: ""
        currentStock = Stock.newStock(market, secondCode)
        firstCode = intent.getStringExtra("key_intent_first_code")
        // finish() only schedules the close, so the method still goes on to set firstName;
        // loadEtfRank separately skips a null or empty firstCode.
        if (firstCode == null || currentStock == null) {
            finish()
        }
        firstName = intent.getStringExtra("key_intent_first_name") ?: ""

    }

    override fun initBaseView() {
        super.initBaseView()
        titleBar = findViewById(R.id.title_bar)
        titleBar.setTitle(firstName)
        titleBar.leftRightView.setOnClickListener { onBackClick(it) }
        val stateLayout: StateLayout = findViewById(R.id.state_layout)
        // Reload and pull-to-refresh both refetch the tabs, which in turn restarts the ranking
        // watch.
        stateLayout.setOnReloadListener {
            loadEtfRank()
        }
        refreshLayout.setOnRefreshListener {
            // The refresh indicator is closed at once rather than when data arrives.
            it.finishRefresh()
            loadEtfRank()
        }
        stateHelper = StateLayoutHelper.create(stateLayout)

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first tab gets 7dp on the left and every tab but the last gets 10dp on the
                // right. The last tab gets 7dp on the right unless it is also the first, so a
                // single tab ends up with no right offset.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = DensityUtils.dpToPx(7f)
                } else if (parent.getChildLayoutPosition(view) == filterItems.size - 1) {
                    outRect.right = DensityUtils.dpToPx(7f)
                }
                if (parent.getChildLayoutPosition(view) != filterItems.size - 1) {
                    outRect.right = DensityUtils.dpToPx(10f)
                }
            }
        })
        // Every FilterItem is inflated from item_rankt_tab and bound by bindFilterItem.
        slimAdapter = SlimAdapter.create()
            .register(
                R.layout.item_rankt_tab,
                FilterItem::class.java,
                { item: FilterItem, holder: ViewHolder<*> ->
                    bindFilterItem(item, holder)
                })
            .attachTo(recyclerView)
        rankRecyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.iv_switch).setOnClickListener { onSwitchClick(it) }
        // The landscape switch stays visible only when the OPTIONAL_LANDSCAPE feature is enabled.
        if (!SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.OPTIONAL_LANDSCAPE)) {
            findViewById<View>(R.id.iv_switch).visibility = View.GONE
        }
        loadEtfRank()
    }

    /**
     * A selected tab gets white text on the selected shape, and any other tab gets accent text on
     * the unselected shape; the click listener is set again on every bind.
     */
    private fun bindFilterItem(item: FilterItem, holder: ViewHolder<*>) {
        holder.setText(R.id.tv_name, item.name)
        holder.setTextColor(
            R.id.tv_name, ResUtils.getAppColor(
                if (item.isSelected) R.color.white else R.color.colorAccent
            )
        )
        holder.setBackgroundRes(
            R.id.tv_name, if (item.isSelected)
                R.drawable.shape_rank_filter_selected
            else
                R.drawable.shape_rank_filter_unselected
        )
        holder.itemView.setOnClickListener {
            selectFilter(item, it)
        }
    }

    private fun loadEtfRank() {
        // Nothing is fetched when firstCode is null or empty.
        firstCode.takeIf { !it.isNullOrEmpty() }?.apply {
            var quotePermission = SingleManager.getUserInfo()
                .getQuotePermission(currentStock?.market)
            val qManager = QuoteModelHelper.getQuoteManager()
            // Requests the sub-categories of the first category as one page from index 0 with
            // Int.MAX_VALUE rows, so they all arrive together. Failed or rankless responses are
            // dropped by the two filters and never reach the subscriber.
            qManager.maybeStream(
                QuoteManager.buildMultipleRankStream(
                    currentStock?.market,
                    ConstCode.getEtfSecondCode(firstCode),
                    1, 1, 0, Int.MAX_VALUE, 0, quotePermission
                )
            )
                .filter { checkStreamSuccess(it) }
                .filter { hasRankInfo(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // doOnSuccess runs on the main thread before onSuccess, so the adapter
                    // receives the finished list.
                    filterItems.clear()
                    FilterItem(
                        currentStock?.market,
                        ResUtils.getAppString(R.string.all),
                        ""
                    ).let { item ->
                        if (currentStock?.run { code.isNullOrEmpty() } ?: true) {
                            item.isSelected = true
                            selectedIndex = 0
                        }
                        filterItems.add(item)
                    }
                    // i is the position each sub-category will take after "all". For example, if
                    // currentStock's code matches the third returned entry, selectedIndex becomes
                    // 3.
                    var i = 1
                    it.singleRankInfo?.forEach { q ->
                        FilterItem(
                            q.stock.market,
                            q.stock.name,
                            q.stock.code
                        ).let { item ->
                            if (TextUtils.equals(q.stock.code, currentStock?.code)) {
                                item.isSelected = true
                                selectedIndex = i
                            }
                            i++
                            filterItems.add(item)
                        }
                    }
                }
                .subscribe(object : SimpleObserver<MultipleRankStream>() {
                    override fun onSuccess(t: MultipleRankStream) {
                        super.onSuccess(t)
                        slimAdapter?.setData(filterItems)
                        recyclerView.scrollToPosition(selectedIndex)
                        // The ranking watch starts only once the tabs have arrived, so a failed
                        // tab fetch leaves the list unloaded.
                        loadRank()
                    }
                })
        }
    }

    private fun hasRankInfo(it: MultipleRankStream): Boolean {
        return it.rankInfoList != null
    }

    /**
     * Logs the stream error and keeps only successful results.
     */
    private fun checkStreamSuccess(it: MultipleRankStream): Boolean {
        if (!it.isSuccessed) {
            Logger2.e(TAG, it.error.toString())
        }
        return it.isSuccessed
    }

    private fun selectFilter(item: FilterItem, view: View?) {
        // 更新状态
        filterItems.forEachIndexed { index, i ->
            if (TextUtils.equals(i.code, item.code)) {
                selectedIndex = index
            } else {
                i.isSelected = false
            }
        }
        item.isSelected = true
        // 刷新UI
        slimAdapter?.notifyDataSetChanged()
        // 更新当前代码
        currentStock = Stock.newStock(item.market, item.code)
        // 重置Index
        firstIndex = 0
        loadRank()
        recyclerView.smoothScrollToPosition(selectedIndex)
    }

    /**
     * 切换横屏
     */
    private fun onSwitchClick(it: View?) {
        Intent(this, StockRankListLandActivity::class.java).let { intent ->
            intent.putExtra("market", currentStock?.market)
            // Uses the same code rule as loadRank. A selected sub-category gives its constituent
            // code; otherwise, or when currentStock is null, the first category's constituent code
            // is used.
            val code = currentStock?.run {
                if (!TextUtils.isEmpty(code)) {
                    ConstCode.getEtfSecondConsCode(code)
                } else {
                    ConstCode.getEtfFirstConsCode(firstCode)
                }
            } ?: kotlin.run {
                ConstCode.getEtfFirstConsCode(firstCode)
            }
            intent.putExtra("platecode", code)
            startActivity(intent)
        }
    }

    override fun loadRank() {
        // Without a stock id there is nothing to watch, and any earlier watch keeps running.
        if (currentStock == null || TextUtils.isEmpty(currentStock?.id)) {
            return
        }
        var mDelay: Long = 0
        // If a previous watch is still live, it is disposed and the new one starts 200ms later;
        // otherwise it starts at once.
        disposable?.run {
            if (!isDisposed) {
                dispose()
                mDelay = 200
            }
        }
        rankAdapter.setPermissionTipVisible(false)
        rankAdapter.setLimitMaskVisible(false)
        var quotePermission = SingleManager.getUserInfo().getQuotePermission(currentStock?.market)
        // When HK polling is disabled, HK categories get frequency 0, and every other case uses
        // the global rankFreq.
        val rankFreq = if (SingleManager.getFeatureStrategy().isHkPollingDisabled) {
            if (currentStock?.isHKStock == true) 0 else GlobalSettingManager.getInstance().rankFreq
        } else {
            GlobalSettingManager.getInstance().rankFreq
        }

        // Both branches build the same request apart from permission, and a level of 0 or 1 is
        // always sent as 0 with the permission tip shown. For example, level 1 sends 0 with the
        // tip, while level 2 without a plateCode is sent as 2 with no tip. An ascending sort is
        // sent as 1.
        val stream = if (quotePermission < 2
            && !TextUtils.isEmpty(plateCode)
        ) {
            rankAdapter.setPermissionTipVisible(true)
            QuoteManager.buildMultipleRankStream(
                currentStock?.market,
                currentStock?.run {
                    if (!TextUtils.isEmpty(code)) {
                        ConstCode.getEtfSecondConsCode(code)
                    } else {
                        ConstCode.getEtfFirstConsCode(firstCode)
                    }
                } ?: kotlin.run {
                    ConstCode.getEtfFirstConsCode(firstCode)
                },
                sortType, if (!descending) 1 else 0, firstIndex, PAGE_SIZE, 0, 0
            )
        } else {
            if (quotePermission <= 1) {
                quotePermission = 0
                rankAdapter.setPermissionTipVisible(true)
            }
            QuoteManager.buildMultipleRankStream(
                currentStock?.market,
                currentStock?.run {
                    if (!TextUtils.isEmpty(code)) {
                        ConstCode.getEtfSecondConsCode(code)
                    } else {
                        ConstCode.getEtfFirstConsCode(firstCode)
                    }
                } ?: kotlin.run {
                    ConstCode.getEtfFirstConsCode(firstCode)
                },
                sortType, if (!descending) 1 else 0, firstIndex, PAGE_SIZE,
                0, quotePermission
            )
        }
        // The subscription is kept in disposable so the next loadRank can cancel it, and
        // bindToLifecycle ties the watch to this activity.
        disposable = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(stream, rankFreq.toLong())
            .delay(mDelay, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle<MultipleRankStream>())
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                // On a failed emission with an empty list, the screen shows the empty state when
                // offline or the error state when online. Rows already on screen are kept, with a
                // toast only when offline.
                if (!it.isSuccessed) {
                    Logger2.e(TAG, it.error.toString())
                    refreshLayout.finishRefresh()
                    if (rankItems.isEmpty()) {
                        if (!NetworkUtils.isNetworkConnected(this)) {
                            stateHelper?.showEmpty()
                        } else {
                            stateHelper?.showError()
                        }
                    } else {
                        if (!NetworkUtils.isNetworkConnected(this)) {
                            DialogUtils.showSimpleToastRes(R.string.network_error)
                        }
                    }
                    return@filter false
                }
                return@filter true
            }
            .filter {
                // Only pages starting at the current firstIndex pass, so a page for an earlier
                // request is dropped; if nothing is shown yet, the state layout still switches to
                // content.
                if (it.singleRankInfo != null && it.singleRank.from == firstIndex) {
                    return@filter true
                } else {
                    if (rankItems.isEmpty()) {
                        stateHelper?.showContent()
                    }
                    return@filter false
                }
            }
            .map { s ->
                rankItems = ArrayList()
                for (quoteInfo in s.singleRank.datas) {
                    rankItems.add(MarketQuoteBean(s.singleRank.code, quoteInfo))
                }
                // Without the server total, the count is at least 20: 7 rows give 20, and 35 rows
                // give 35.
                totalCount =
                    if (useServerTotal) s.singleRank.total else Math.max(20, rankItems.size)
                rankItems
            }
            .subscribe({
                // The rows are placed at firstIndex within totalCount slots.
                rankAdapter.updateRankList(firstIndex, totalCount, rankItems)
                stateHelper?.showContent()
                currentStock?.run {
                    // The analytics event fires only for HK categories, once per delivered page.
                    if (this.isHKStock) {
                        Analytics.track("Market-HK-Stock ETF List")
                    }
                }
                refreshLayout.finishRefresh()
            }, { t ->
                if (rankItems.isNotEmpty()) {
                    stateHelper?.showNoNetwork()
                } else {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        stateHelper?.showError()
                    } else {
                        stateHelper?.showEmpty()
                    }
                }
                DialogUtils.showSimpleToastRes(R.string.network_error)
                Logger2.e(TAG, t.localizedMessage)
                refreshLayout.finishRefresh()
            })
    }

    private fun onBackClick(it: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the title bar background and adds the status bar height to its top padding, so its
        // content sits below the status bar.
        titleBar.titleBarLayout.background = null
        titleBar.let {
            it.setPadding(
                it.paddingLeft, it.paddingTop + DensityUtils.getStatusBarHeight(this),
                it.paddingRight, it.paddingBottom
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_rank_etf

    override fun isImmersiveStatusBar(): Boolean {
        return false
    }
}
