/*
 * Shows a server-sorted, server-paged stock ranking for one market or plate and keeps it updated
 * through a watched quote stream. Sort settings come from the arguments, header taps turn a column
 * index into a server sort type and reload, and mapSortType reverses that mapping to set the
 * header's starting state. loadData is the single entry point: it cancels the previous
 * subscription, requests a 30-row window from offset, and feeds matching responses into
 * rankAdapter. The scroll listener slides that window by five rows near its edges, so offset and
 * total are shared between the listener and each response.
 */
package com.fentalor.stock.module.quote.market

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.MarketQuoteBean
import com.fentalor.stock.databinding.FragmentStockRankListBinding
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.stream.MultipleRankStream
import app.dialog.DialogUtils
import io.reactivex.rxjava3.disposables.Disposable
import app.util.NetworkUtils
import androidx.core.content.ContextCompat
import app.setting.GlobalSettingManager
import analytics.Analytics
import java.util.concurrent.TimeUnit
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

open class StockRankListFragment : BaseBindFragment<FragmentStockRankListBinding>(), LandTitleContainer.ChangeListener {

    /**
     * Sent with every rank request and passed to the adapter and the landscape screen; "hk" when
     * the argument is absent.
     */
    private val market by lazy {
        arguments?.getString("key_market") ?: "hk"
    }

    /**
     * Empty when no plate argument was given; forwarded unchanged to the stream request.
     */
    private val plateCode by lazy {
        arguments?.getString("platecode") ?: ""
    }
    /**
     * Only used as the extra value of the analytics event sent for the hk market.
     */
    private val stockId by lazy {
        arguments?.getString("stockid")
    }

    /**
     * Row count from the last response whose window matched offset; the scroll listener uses it to
     * decide whether windowing applies.
     */
    private var total = 0
    /**
     * First row index of the requested 30-row window; the scroll listener moves it, loadData sends
     * it, and responses starting elsewhere are dropped.
     */
    @Volatile
    private var offset = 0 // 数据集合 --> 服务端分页

    private var landscape = false // 横屏
    /**
     * Kept so every reload and every hide can cancel the running stream first.
     */
    private var requestDisposable: Disposable? = null

    private var sortType = 1 // 排序类型
    private var sortAscending = false // 是否升序

    override fun getBundleData() {
        super.getBundleData()
        // Without these keys the list starts with sort type 1, descending.
        sortType = arguments?.getInt("sort_type", 1) ?: 1
        sortAscending = arguments?.getBoolean("sort_asc", false)?:false
    }

    protected fun setLandscape(ld: Boolean) {
        landscape = ld
    }

    // 标题列索引 -> 服务端排序类型
    override fun onStateChanged(state: Int, sortType: Int) {
        // Example: tapping column 3 sets sort type 12, and mapSortType(12) returns 3 again; an
        // unmapped column keeps the current sort type.
        this.sortType = when (state) {
            0 -> 2
            1 -> 1
            2 -> 4
            3 -> 12
            4 -> 15
            5 -> 5
            6 -> 62
            7 -> 16
            8 -> 10
            9 -> 20
            10 -> 14
            11 -> 11
            12 -> 21
            13 -> 61
            14 -> 40
            else -> this.sortType
        }
        // The sortType parameter is the header's direction state, not the field: 2 means
        // ascending, matching the 2/1 values given to setSortState.
        this.sortAscending = sortType == 2
        // Reloads at the current offset, so the new order is fetched for the same window.
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_rank_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewBinding = FragmentStockRankListBinding.bind(view)

        // Retrying from the error or empty view shows loading before requesting again.
        mViewBinding.stateLayout?.setOnReloadListener {
            mViewBinding.stateLayout.showLoading()
            loadData()
        }

        mViewBinding.refreshLayout?.setOnRefreshListener {
            loadData()
        }

        mViewBinding.titleLayout.titleContainer.setDoubleStatus(true)

        mViewBinding.titleLayout.titleContainer.initTitles()
        // Example: sort type 2 ascending starts the header on column 0 with state 2.
        mViewBinding.titleLayout.titleContainer.setSortState(mapSortType(sortType), if (sortAscending) 2 else 1)
        mViewBinding.titleLayout.titleContainer.setChangeListener(this)
        mViewBinding.recyclerView.recycledViewPool.setMaxRecycledViews(0, 20)
        with(mViewBinding.recyclerView) {
            layoutManager = LinearLayoutManager(mActivity)
            val divide = SimpleListDividerDecorator(
                ContextCompat.getDrawable(mActivity, R.drawable.line_divider),
                true
            )
            addItemDecoration(
                divide
            )
            adapter = rankAdapter
            addOnScrollListener(mScrollListener)
        }


        mViewBinding.landscapeButton.setOnClickListener {
            val intent = Intent(mActivity, StockRankListLandActivity::class.java)
            intent.putExtra("market", market)
            intent.putExtra("platecode", plateCode)
            startActivity(intent)
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // Loads only once the binding exists; becoming hidden cancels the stream so no pushes
        // arrive while invisible.
        if (visible && mViewBinding != null) {
            loadData()
        } else {
            requestDisposable?.dispose()
        }
    }

    protected fun loadData() {
        requestDisposable?.dispose()
        // A permission of 1 sets deliver, which caps total at 20; any value of 1 or less shows the
        // permission tip and is sent as 0.
        var quotePermission = SingleManager.getUserInfo().getQuotePermission(market)
        val deliver = quotePermission == 1
        if (quotePermission <= 1) {
            rankAdapter.setPermissionTipVisible(true)
            quotePermission = 0
        }
        // Requests 30 rows starting at offset; the direction argument is 0 for ascending and 1 for
        // descending.
        val baseRankStream = QuoteManager.buildMultipleRankStream(
            market,
            plateCode,
            sortType,
            if (sortAscending) 0 else 1,
            offset,
            30,
            0,
            quotePermission
        )
        // 港股且开关打开时推送类型为0
        val pushType =
            if ("hk" == market && SingleManager.getFeatureStrategy().isHkPollingDisabled()
            ) 0 else GlobalSettingManager.getInstance().getRankFreq()
        // pushType is the frequency given to beginWatchStream; debounce emits only a result
        // followed by 200 ms of quiet, and doFinally ends the pull-to-refresh when the stream ends
        // or is disposed.
        requestDisposable = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(baseRankStream, pushType.toLong())
            .debounce(200L, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mViewBinding.refreshLayout.finishRefresh() }
            .subscribe({ rankStream: MultipleRankStream ->
                if (rankStream.isSuccessed) {
                    // Replies for an older window are skipped: after the window slides from 0 to
                    // 5, a late reply with from 0 no longer matches offset.
                    if (rankStream.singleRankInfo != null && rankStream.singleRank.from == offset) {
                        // Example: with deliver set and a server total of 150, total becomes 20.
                        total = if (deliver) Math.min(rankStream.singleRank.total, 20) else rankStream.singleRank.total
                        rankAdapter.updateRankList(offset, total, rankStream.singleRank.datas.map {
                            MarketQuoteBean(rankStream.singleRank.code, it)
                        })
                    }
                    // A skipped reply still updates the state view from the rows the adapter
                    // already holds.
                    if (rankAdapter.itemCount > 0) {
                        mViewBinding.stateLayout.showContent()
                    } else {
                        mViewBinding.stateLayout.showEmpty()
                    }

                    // Sent on each successful hk update while the fragment is showing.
                    if ("hk" == market && isShowing()) {
                        Analytics.track("HKindex-detailpage-ETFfund", null, stockId)
                    }
                } else {
                    // A failed result keeps existing rows; only an empty list switches to the
                    // error or no-network view, chosen by connectivity.
                    if (rankAdapter.itemCount > 0) {
                        mViewBinding.stateLayout.showContent()
                    } else if (NetworkUtils.isNetworkAvailable(mActivity)) {
                        mViewBinding.stateLayout.showError()
                    } else {
                        mViewBinding.stateLayout.showNoNetwork()
                    }
                }
            }, {

                // A stream error makes the same state choice, then shows a network error toast and
                // logs the message.
                if (rankAdapter.itemCount > 0) {
                    mViewBinding.stateLayout.showContent()
                } else if (NetworkUtils.isNetworkAvailable(mActivity)) {
                    mViewBinding.stateLayout.showError()
                } else {
                    mViewBinding.stateLayout.showNoNetwork()
                }
                DialogUtils.showErrorToastRes(R.string.network_error)
                Logger2.e(TAG, it.localizedMessage)
            })
    }


    // 服务端排序类型 -> 标题列索引（与onStateChanged相反）
    private fun mapSortType(sortType: Int): Int {
        // Any unlisted sort type, including 1, selects column 1.
        return when (sortType) {
            2 -> 0
            40 -> 14
            4 -> 2
            5 -> 5
            20 -> 9
            21 -> 12
            61 -> 13
            62 -> 6
            10 -> 8
            11 -> 11
            12 -> 3
            14 -> 10
            15 -> 4
            16 -> 7
            else -> 1
        }
    }

    /**
     * Built on first access with this fragment's market; the click listener gets the adapter and
     * the fragment so it can open details.
     */
    val rankAdapter by lazy {
        StockRankAdapter(mActivity, market).apply {
            setOnItemClickListener ( StockRankItemClickListener(this, this@StockRankListFragment))
        }
    }


    protected fun isLandscape() = landscape

    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // With total 30 or less every row fits one window, so no paging happens.
            val newOffset = if (total <= 30) {
                return
            } else {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                var newOffset = offset
                val to = offset + 30
                val startPosition = lm.findFirstVisibleItemPosition()
                val endPosition = lm.findLastVisibleItemPosition()
                // 接近30条窗口边缘时按5条平移
                if (newOffset > 0 && (startPosition - newOffset) <= 5 && dy < 0) {
                    // Example: offset 30 and first visible row 34 while scrolling up give 34 - 30
                    // = 4, so the window moves to 25.
                    newOffset -= 5
                } else if ((to - endPosition) <= 5 && dy > 0) {
                    // Example: offset 30 makes to 60; last visible row 56 while scrolling down
                    // gives 4, so the window moves to 35.
                    newOffset += 5
                }
                newOffset
            }
            // No reload when neither edge was reached or dy was zero.
            if (offset == newOffset) {
                return
            }
            offset = newOffset
            // The new stream's reply is applied only if its from equals this new offset.
            loadData()
        }
    }
}
