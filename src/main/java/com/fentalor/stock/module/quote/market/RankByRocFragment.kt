/*
 * Shows a live, paged ranking of stocks for one market, sorted by a chosen column and direction.
 * The header's sort changes, scrolling near either end of the loaded window, reloads, user-info
 * events and becoming visible all lead to loadData. loadData cancels any running stream and starts
 * a new one built from sortOrder, descending, offset and the user's quote permission. Accepted
 * results replace items, set total and go to the adapter. offset is shared between the scroll
 * listener and the stream filters, so a response whose start row no longer matches the current
 * window is dropped.
 */
package com.fentalor.stock.module.quote.market

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogUtils
import app.setting.GlobalSettingManager
import app.util.NetworkUtils
import click.OnItemClickListener
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.MarketQuoteBean
import com.fentalor.stock.databinding.FragmentRankRocBinding
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.stream.MultipleRankStream
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * @Description: quote
 */
open class RankByRocFragment : RankFragment<FragmentRankRocBinding>() {

    private var stateLayout: StateLayout? = null
    private var titleContainer: LandTitleContainer? = null

    /**
     * false asks for direction 1 in loadData's request; it becomes true only when the header
     * reports order rule 2.
     */
    private var descending: Boolean = false

    private var recyclerView: RecyclerView? = null

    private var subscription: Disposable? = null

    /**
     * When total is at most pageSize, the scroll listener does no paging.
     */
    private var total: Int = 0

    /**
     * Index of the first row requested. The scroll listener and refresh change it, and loadData
     * drops any update whose from differs from it.
     */
    @Volatile
    private var offset = 0

    private var adapter: StockRankAdapter? = null

    private val pageSize: Int = 30

    /**
     * Nothing in this class reassigns it, so mapRankStream always takes total from the server's
     * count.
     */
    private var fullCount = true

    /**
     * 1 when the header's order type is 1, otherwise 2; passed as the sort field of the rank
     * request.
     */
    private var sortOrder: Int = 1

    /**
     * mapRankStream replaces it on every accepted update. Its size picks the content, empty or
     * error screen, and its entries supply the ids for detail navigation.
     */
    private var items = ArrayList<MarketQuoteBean>()

    private var market: String = "hs"
    private var isNorth = true

    companion object {

        /**
         * getBundleData reads back the arguments stored here, so the fragment must be created
         * through this method for a non-default market.
         */
        fun newInstance(market: String,isNorth:Boolean): RankByRocFragment {
            val fragment = RankByRocFragment()
            val args = Bundle()
            args.putString("market", market)
            args.putBoolean("isNorth", isNorth)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutId() = R.layout.fragment_rank_roc

    override fun getBundleData() {
        super.getBundleData()
        // Falls back to "hs" both when the key is missing and when arguments is null.
        market = arguments?.getString("market", "hs") ?: "hs"
        isNorth = arguments?.getBoolean("isNorth", true) ?: true
    }

    override fun initBaseView(view: View) {
        view.let {
            titleContainer = it.findViewById(R.id.container)
            titleContainer.let { titleContainer ->
                titleContainer?.initTitles()
                titleContainer?.setDoubleStatus(true)
                // Sort state (1, 1) matches the defaults sortOrder = 1 and descending = false,
                // because rule 1 is not 2.
                titleContainer?.setSortState(1, 1)
                titleContainer?.setChangeListener { orderType, orderRule -> onSortChanged(orderType, orderRule) }
            }


            stateLayout = it.findViewById(R.id.state_view)
            // Shows the loading screen, then fetches again.
            stateLayout?.setOnReloadListener { onReload(stateLayout!!) }

            recyclerView = view.findViewById(R.id.recycler_view)
            adapter = mActivity.let { StockRankAdapter(it, market) }
            adapter?.setOnItemClickListener(OnItemClickListener { position ->
                StockDetailActivity.startWithStocks(mActivity, ArrayList(items.map { it.market + it.code }), adapter!!.getStockPosition(position))
                true
            })
            recyclerView?.layoutManager = LinearLayoutManager(mActivity)
            recyclerView?.adapter = adapter

            recyclerView?.addOnScrollListener(scrollListener)

            view.findViewById<View>(R.id.iv_switch).setOnClickListener {
                onSwitchClick(it)
            }

            // Each UserInfo posted on the bus reloads the list, so the quote permission and the
            // permission tip are evaluated again.
            SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, UserInfo::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObserver<UserInfo>() {
                    override fun onNext(t: UserInfo) {
                        super.onNext(t)
                        loadData()
                    }
                })
        }
    }

    /**
     * 排序规则切换
     */
    private fun onSortChanged(orderType: Int, orderRule: Int) {
        // For example, header (2, 2) gives sortOrder 2 with descending true, and (1, 1) gives
        // sortOrder 1 ascending.
        sortOrder= if (orderType == 1) 1 else 2
        descending = orderRule == 2
        loadData()
    }

    /**
     * Moves the requested window 5 rows at a time. With offset 30 and pageSize 30, nextEnd is 60.
     * Scrolling down with row 56 as the last visible gives 60 - 56 = 4 ≤ 5, so offset becomes 35.
     * Scrolling up with row 33 as the first visible gives 33 - 30 = 3 ≤ 5, so offset becomes 25.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // 如果返回的全部数据，不做分页处理
            if (total <= pageSize) return

            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            var nextOffset = offset
            val nextEnd = offset + pageSize
            val firstItemIndex = layoutManager.findFirstVisibleItemPosition()
            val lastItemIndex = layoutManager.findLastVisibleItemPosition()

            // 向前滚动
            if (offset > 0 && (firstItemIndex - offset <= 5) && dy < 0) {
                nextOffset = (nextOffset - 5)
            }
            // 向后滚动
            else if (nextEnd - lastItemIndex <= 5 && dy > 0) {
                nextOffset = (nextOffset + 5)
            }

            // Resubscribes only when the window actually moved, which avoids restarting the stream
            // on every scroll event.
            if (offset != nextOffset) {
                offset = nextOffset
                loadData()
            }
        }
    }

    /**
     * 将rank数据转换为stock数据
     */
    private fun mapRankStream(rankStream: MultipleRankStream): ArrayList<MarketQuoteBean> {
        // Wraps each rank datum with the rank's code. It replaces the field rather than appending,
        // so only the latest window is kept.
        items =
            java.util.ArrayList<MarketQuoteBean>()
        for (item in rankStream.singleRank.datas) {
            items.add(MarketQuoteBean(rankStream.singleRank.code,item))
        }
        // Without the full count, total would be capped at 20 or the row count, whichever is
        // smaller.
        total = if (fullCount) rankStream.singleRank.total else Math.min(20, items.size)
        return items
    }

    private fun loadData() {

        // When a live subscription was cancelled, the new stream is debounced by 200 ms, so only
        // an emission with no newer one inside that gap gets through. Otherwise the delay is 0.
        var delay: Long = 0
        // 取消上一次订阅时，延迟发起新的请求
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
                delay = 200
            }
        }
        adapter?.setPermissionTipVisible(false)
        var mPermission = SingleManager.getUserInfo().getQuotePermission(market)

        val rankFreq = GlobalSettingManager.getInstance().rankFreq

        // A permission level of 1 or below is sent as 0, and the adapter shows its permission tip.
        if (mPermission <= 1) {
            mPermission = 0
            adapter?.setPermissionTipVisible(true)
        }
        // Direction is sent as 1 for ascending and 0 for descending. rankFreq is passed along with
        // the request.
        subscription = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(
                QuoteManager.buildMultipleRankStream(
                    market,getPlateCode(), sortOrder, if (!descending) 1 else 0, offset, pageSize, 0, mPermission
                ), rankFreq.toLong()
            )
            .debounce(delay, TimeUnit.MILLISECONDS)
            .compose(this.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .filter{ rankStream ->
                if (!rankStream.isSuccessed) {
                    // A failure shows an error screen only while nothing is loaded. With rows on
                    // screen they stay visible, and only an offline state produces a toast.
                    Logger2.e(TAG, rankStream.error.toString())
                    if (items.size == 0) {
                        if (!NetworkUtils.isNetworkConnected(mActivity)) {
                            stateLayout?.showNetworkError()
                        } else {
                            stateLayout?.showError()
                        }

                    } else {
                        if (!NetworkUtils.isNetworkConnected(mActivity)) DialogUtils.showSimpleToastRes(R.string.network_error)
                    }
                    false
                } else {
                    true
                }
            }
            .filter{ res ->
                if (res.singleRankInfo != null && res.singleRank.from == offset) {
                    true
                } else {
                    if(items.size == 0) stateLayout?.showEmpty()
                    false
                }
            }
            .map { mapRankStream(it) }
            .subscribe({ stocks ->
                getAdapter()?.updateRankList(offset,total, items)

                if(items.size>0){
                    stateLayout?.showContent()
                }else {
                    stateLayout?.showEmpty()
                }
            }, {
                // Stream errors keep the existing rows if there are any; otherwise the screen
                // chosen depends on connectivity. The toast shows in both cases.
                if (items.size > 0) {
                    stateLayout?.showContent()
                } else {
                    if (NetworkUtils.isNetworkConnected(mActivity)) {
                        stateLayout?.showError()
                    } else {
                        stateLayout?.showNetworkError()
                    }
                }
                DialogUtils.showSimpleToastRes(R.string.network_error)
                Logger2.e(
                    TAG,
                    it.localizedMessage
                )

            })
    }

    private fun onSwitchClick(view: View) {
        // The landscape list gets the same market and plate code.
        val intent = Intent(mActivity, StockRankListLandActivity::class.java)
        intent.putExtra("market", market)
        intent.putExtra("platecode", getPlateCode())
        startActivity(intent)
    }

    override fun refresh() {
        // Resets to the top of the ranking before fetching, so the first page is requested.
        offset = 0
        recyclerView?.scrollToPosition(0)
        loadData()
    }

    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        // Streaming runs only while the fragment is visible; hiding it disposes the subscription.
        if (isVisibleToUser) {
            loadData()
        } else {
            subscription?.dispose()
        }
    }

    private fun onReload(stateLayout: StateLayout) {
        stateLayout.showLoading()
        loadData()
    }

    /**
     * Maps each of the four known market codes to a plate code and any other market to an empty
     * string. It is open so subclasses can supply a different plate.
     */
    protected open fun getPlateCode():  String= when (market) {
        "hk" -> {
            "HKCONNECT_ALL"
        }
        "sz" -> {"SZHK_ALL"
        }
        "sh" -> {"SHHK_ALL"}
        "hs" -> {"CONNECT_ALL"}
        else -> {
            ""
        }
    }

    /**
     * The subscriber in loadData reaches the adapter through this getter.
     */
    fun getAdapter(): StockRankAdapter? {
        return adapter
    }

    fun getStateLayout(): StateLayout? {
        return stateLayout
    }

    fun getMarket(): String {
        return market
    }
}
