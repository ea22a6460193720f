/*
 * Shows a paged list of stocks ranked by turnover for one market, with bid, ask, total and net
 * flow scaled by a power of ten taken from each response, plus a trade-day picker that reloads the
 * list for the chosen date. Arguments set market and isNorth. Becoming visible loads the first
 * page and fetches trade days once. Scrolling to the bottom asks for the next page at offset
 * records.size, guarded by the loading flag, and each new rank request disposes the previous one
 * so only one is live.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentRankTurnoverBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.request.RankByTurnOverRequest
import com.fentalor.stock.module.quote.api.request.TradeDayRequest
import com.fentalor.stock.module.quote.api.response.RankByTurnOverResponse
import com.fentalor.stock.module.quote.api.response.TradeDayResponse
import com.fentalor.stock.module.quote.market.util.ScrollToBottomOrTopListener
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.toLongOrZero
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger2
import app.dialog.DialogUtils
import com.trello.rxlifecycle4.android.FragmentEvent
import popup.TradeDayPopup
import quote.QuoteDataUtils
import io.reactivex.rxjava3.disposables.Disposable
import app.util.DateUtil
import app.util.ObjectUtil
import injector.ViewHolder
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * 成交额排行
 *
 */
class RankByTurnOverFragment: RankFragment<FragmentRankTurnoverBinding>() {

    /**
     * Set true before a bottom-scroll load and cleared by resetLoading through doFinally, or when
     * the fragment is hidden; while true, further bottom-scroll events are ignored.
     */
    var loading: Boolean = false
    /**
     * Holds the in-flight rank request so loadRecords and hiding can dispose it before replacing
     * or abandoning it.
     */
    private var requestDisposable: Disposable? = null
    var mAdapter: SlimAdapter? = null
        private set
    private var recyclerView: RecyclerView? = null
    var dateFilterView: TextView? = null
        private set

    /**
     * Stays 0 until a date is picked; DateSelectHandler then stores the picked date rewritten in
     * yyyyMMddHHmmssSSS form and parsed with toLongOrZero.
     */
    var tradeDate: Long = 0L

    /**
     * priceBase from the latest successful response; raw values are divided by 10^decimalPlaces,
     * so 3 turns 12345 into 12.345.
     */
    var decimalPlaces = 0

    private var datePopup: TradeDayPopup? = null

    /**
     * Rows requested per call; a non-empty reply shorter than this is treated as the last page.
     */
    val pageSize = 15
    private val loader = MarketLoader()
    /**
     * Filled from the trade-day query; while empty, tapping the date filter retries the query
     * instead of opening the popup.
     */
    private val tradeDays = ArrayList<TradeDayResponse.TradeDayItem>()
    /**
     * Rows shown by the adapter across all pages; an offset-0 response replaces them, later
     * responses append, and the list may end with noMoreItem.
     */
    private val records = ArrayList<RankByTurnOverResponse.RecordsBean>()
    /**
     * One shared marker appended after a short page so the adapter renders the item_no_more row.
     */
    private val noMoreItem = RankByTurnOverResponse.NoMoreItem()

    private var market = "hs"
    private var isNorth = true

    companion object {
        /**
         * Stores market and isNorth in arguments; getBundleData reads them back.
         */
        fun newInstance(market: String, isNorth: Boolean): RankByTurnOverFragment {
            val fragment = RankByTurnOverFragment()
            val bundle = Bundle()
            bundle.putString("market", market)
            bundle.putBoolean("isNorth", isNorth)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rank_turnover

    /**
     * 获取bundle数据
     */
    override fun getBundleData() {
        super.getBundleData()
        // Falls back to "hs" and true when arguments or keys are missing.
        market = arguments?.getString("market", "hs") ?: "hs"
        isNorth = arguments?.getBoolean("isNorth", true) ?: true
    }

    /**
     * 基本视图初始
     */
    override fun initBaseView(view: View) {
        dateFilterView = view.findViewById(R.id.tv_date_filter)
        dateFilterView?.setOnClickListener(::onDateFilterClick)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(mActivity)
            it.addOnScrollListener(object : ScrollToBottomOrTopListener() {
                override fun onScrollToBottom() {
                    if (loading) {
                        return
                    }
                    loading = true
                    // The next page starts after the items already held, so the offset equals
                    // records.size.
                    loadRecords(records.size)
                }
            })
        }
        // Each item class is bound to its own layout and binder, so rows and the end marker render
        // differently.
        mAdapter = SlimAdapter.create()
            .register(R.layout.item_rank_by_turnover, RankByTurnOverResponse.RecordsBean::class.java, ::bindRecordItem)
            .register(R.layout.item_no_more, RankByTurnOverResponse.NoMoreItem::class.java, ::bindNoMore)
            .attachTo(recyclerView)
    }

    private fun bindRecordItem(data: RankByTurnOverResponse.RecordsBean, holder: ViewHolder<*>) {
        holder.setText(R.id.tv_name, data.name)
        // Shows code and upper-cased market joined by a dot.
        holder.setText(R.id.tv_code, "${data.code}.${data.market.toUpperCase()}")
        // With decimalPlaces 2, a bid of 1050 becomes 10.5 before formatting.
        val base: Double = 10.0.pow(decimalPlaces)
        holder.setText(R.id.tv_buy, QuoteDataUtils.formatPrice(data.bid / base))
        holder.setText(R.id.tv_sell, QuoteDataUtils.formatPrice(data.ask / base))
        holder.setText(R.id.tv_total_balance, QuoteDataUtils.formatPrice(data.total / base))
        holder.setText(R.id.tv_flows, QuoteDataUtils.formatFlow(data.netFlow / base, decimalPlaces, true))
        holder.setTextColor(R.id.tv_flows, QuoteDataUtils.flowColor(data.netFlow / base))
        // Each bind subscribes to the row's clicks; throttleFirst keeps only the first click
        // within 500 ms so a double tap opens details once.
        holder.itemView().clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(StockOpenSubscriber(this, data, holder))

    }

    /**
     * The end-marker row carries no data; its layout is the whole content.
     */
    private fun bindNoMore(data: RankByTurnOverResponse.NoMoreItem, holder: ViewHolder<*>) {
    }

    /**
     * 跳转股票详情
     *
     * @param data
     */
    class StockOpenSubscriber(
        private val fragment: RankByTurnOverFragment,
        private val data: RankByTurnOverResponse.RecordsBean,
        private val holder: ViewHolder<*>
    ) : RxObserver<Unit>() {
        /**
         * Builds a market+code id for each record and opens details at the tapped row's adapter
         * position within that list; only when records are empty does it open the single tapped
         * stock.
         */
        override fun onNext(unit: Unit) {
            val stocks = ArrayList<String>()
            stocks.addAll(fragment.records.mapNotNull { "${it.market}${it.code}" })
            if (stocks.isEmpty()) {
                StockDetailActivity.openByMarket(fragment.mActivity, data.market, data.code)
            } else {
                StockDetailActivity.startWithStocks(
                    fragment.mActivity,
                    stocks,
                    index = holder.adapterPosition
                )
            }
        }

    }


    /**
     * On show, loads the first page if nothing is cached, otherwise re-sets the cached rows, then
     * fetches trade days, which is a no-op once they are loaded. On hide, cancels the rank request
     * and clears loading so a later scroll can load.
     */
    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            if (records.isEmpty()) {
                loadRecords(0)
            } else {
                mAdapter?.setItems(records)
            }
            loadTradeDays()
        } else {
            requestDisposable?.dispose()
            loading = false
        }
    }

    /**
     * Reloads from offset 0 with the current tradeDate, so a successful reply replaces all
     * records.
     */
    override fun refresh() {
        loadRecords(0)

    }

    private fun loadTradeDays() {
        if (tradeDays.isNotEmpty()) {
            return
        }
        loader.queryTradeDay(TradeDayRequest(market, 0))
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(::handleTradeDays, ::handleError)
    }

    private fun loadRecords(offset: Int) {
        // Disposing first stops an older page, such as one from before a date change, from landing
        // after the newer request.
        requestDisposable?.dispose()
        requestDisposable = loader.queryRankByTurnOver(
            RankByTurnOverRequest(isNorth, market, tradeDate, offset, pageSize)
        ).compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doFinally(::resetLoading)
            .subscribe({ baseResponse ->
                handleRankResponse(baseResponse, offset)
            }, ::handleRankError)

    }

    private fun handleError(throwable: Throwable) {
        throwable.printStackTrace()
        dateFilterView?.text = "--"
    }

    private fun resetLoading() {
        loading = false
    }

    private fun handleRankError(throwable: Throwable) {
        Logger2.error(TAG, throwable)
    }

    private fun handleRankResponse(baseResponse: BaseResponse<RankByTurnOverResponse>, offset: Int) {
        // On failure or null data a toast is shown and records stay unchanged.
        if (baseResponse.isSuccess && baseResponse.data != null) {
            decimalPlaces = baseResponse.data.priceBase
            if (offset == 0) {
                records.clear()
            }
            records.addAll(baseResponse.data.records)
            val localSize = baseResponse.data.records.size
            // 返回条数不足一页时追加底部“没有更多”项
            if (localSize in 1 until pageSize) {
                records.add(noMoreItem)
            }
            mAdapter?.setItems(records)
            // The empty view appears only when no rows, including the marker, remain.
            mViewBinding.emptyView.visibility = if (records.isNotEmpty()) View.GONE else View.VISIBLE
        } else {
            DialogUtils.showErrorToast(baseResponse.msg)
        }
    }

    private fun handleTradeDays(baseResponse: BaseResponse<TradeDayResponse>) {
        // Both lists must be non-empty, but only dateInfo is kept; its first entry labels the
        // filter.
        if (baseResponse.isSuccess && baseResponse.data != null && ObjectUtil.isNotEmptyCollection(baseResponse.data.tradeDataList)
            && ObjectUtil.isNotEmptyCollection(baseResponse.data.dateInfo)) {
            tradeDays.clear()
            tradeDays.addAll(baseResponse.data.dateInfo)
            dateFilterView?.text = "${tradeDays[0].week} ${tradeDays[0].dateText}"
        } else {
            dateFilterView?.text = "--"
        }
    }


    private fun onDateFilterClick(view: View) {
        if (tradeDays.isEmpty()) {
            loadTradeDays()
        } else {
            // The popup is built once around the tradeDays list and reused on later taps.
            if (datePopup == null) {
                datePopup = TradeDayPopup(mActivity, tradeDays, DateSelectHandler(this))
            }
            datePopup?.show()
        }
    }

    /**
     * Passed to the popup as a function; a selection sets the date and label and reloads from
     * offset 0.
     */
    class DateSelectHandler(private val fragment: RankByTurnOverFragment): (TradeDayResponse.TradeDayItem) -> Unit {
        override fun invoke(item: TradeDayResponse.TradeDayItem) {
            onDateSelected(item)
        }

        private fun onDateSelected(item: TradeDayResponse.TradeDayItem) {
            fragment.tradeDate = DateUtil.reformatDate(
                item.date,
                "yyyy-MM-dd",
                "yyyyMMddHHmmssSSS"
            ).toLongOrZero()
            fragment.dateFilterView?.text = "${item.week} ${item.dateText}"
            fragment.loadRecords(0)
        }
    }
}
