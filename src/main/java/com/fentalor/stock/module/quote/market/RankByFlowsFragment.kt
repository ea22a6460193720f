/*
 * Shows a paged ranking of capital-flow records for one market, with the flow direction chosen by
 * isNorth, for a chosen trade day. View setup wires a trade-day picker, a sortable title bar and a
 * scroll-to-bottom list, then fetches the trade days. loadRankData requests a page using the
 * current offset, sort field, sort order and tradeDateMillis, and its results build up
 * rankRecords, which the adapter shows. Each new request disposes the one before it. Rows are
 * scaled by the priceScale of the latest response, and tapping a row opens stock detail with every
 * listed code.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogUtils
import com.trello.rxlifecycle4.android.FragmentEvent
import app.util.CommonUtils
import app.util.DateUtil
import app.util.ObjectUtil
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentRankFlowsBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.request.RankByCapitolFlowsRequest
import com.fentalor.stock.module.quote.api.request.TradeDayRequest
import com.fentalor.stock.module.quote.api.response.RankByCapitolFlowsResponse
import com.fentalor.stock.module.quote.api.response.TradeDayResponse
import com.fentalor.stock.module.quote.market.util.ScrollToBottomOrTopListener
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.toLongOrZero
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.utils.log.Logger2
import popup.TradeDayPopup
import com.jakewharton.rxbinding4.view.clicks
import injector.ViewHolder
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import quote.QuoteDataUtils

/**
 * 北向资金、南向资金排行
 */
class RankByFlowsFragment : RankFragment<FragmentRankFlowsBinding>() {

    companion object Factory {
        /**
         * Packs market and isNorth into the arguments that getBundleData reads back, where "hs"
         * and true are the fallbacks.
         */
        fun newInstance(market: String, isNorth: Boolean): RankByFlowsFragment {
            val fragment = RankByFlowsFragment()
            val bundle = Bundle()
            bundle.putString("market", market)
            bundle.putBoolean("isNorth", isNorth)
            fragment.arguments = bundle
            return fragment
        }
    }

    var market = "hs"
    var updateDateView: TextView? = null
    var tradeDateView: TextView? = null
    private var isNorth: Boolean = true
    private val pageSize = 15
    private var sortField = 1
    /**
     * loadRankData sends sortOrder == 1 as the request's boolean, so any other value sends false.
     */
    private var sortOrder = 1

    // 交易日期，由 yyyyMMddHHmmssSSS 格式转成的数值
    var tradeDateMillis = 0L

    // 保存价格的长度 用于计算小数点
    var priceScale = 0
    var mAdapter: SlimAdapter? = null
    private var recyclerView: RecyclerView? = null
    private val marketLoader = MarketLoader()
    private var rankDisposable: Disposable? = null
    private val tradeDays = ArrayList<TradeDayResponse.TradeDayItem>()
    /**
     * Stops a second trade-day request while one is in flight; doFinally clears it on success or
     * error.
     */
    private var loadingTradeDays = false
    /**
     * Set on reaching the bottom and cleared by loadRankData's doFinally or on hide, so only one
     * appended page loads at a time.
     */
    var isRequesting = false
    private var tradeDayPopup: TradeDayPopup? = null
    /**
     * Holds the rows shown by the adapter; loadRankData also appends footerItem here after a short
     * page, and its size is the next start offset.
     */
    private val rankRecords = ArrayList<RankByCapitolFlowsResponse.RecordsBean>()
    /**
     * One shared footer instance, bound to the empty item_no_more layout.
     */
    private val footerItem = RankByCapitolFlowsResponse.FooterItem()
    private var titleContainer: LandTitleContainer?= null

    override fun getBundleData() {
        super.getBundleData()
        market = arguments?.getString("market", "hs") ?: "hs"
        isNorth = arguments?.getBoolean("isNorth", true) ?: true
    }

    override fun initBaseView(view: View) {
        val binding = mViewBinding
        updateDateView = binding.zl
        tradeDateView = binding.cdp
        // If no trade days have loaded yet, a tap retries the fetch instead of opening the picker.
        tradeDateView?.setOnClickListener {
            if (tradeDays.isEmpty()) {
                loadTradeDays()
            } else {
                // The popup is built once over the tradeDays list, and later taps reuse it.
                if (tradeDayPopup == null) {
                    tradeDayPopup = TradeDayPopup(mActivity, tradeDays) {
                        val tradeDay = it
                        // Turns the picked "yyyy-MM-dd" date into the 17-digit yyyyMMddHHmmssSSS
                        // form that the rank request expects.
                        val timestamp = DateUtil.reformatDate(tradeDay.date,
                            "yyyy-MM-dd", "yyyyMMddHHmmssSSS")
                        tradeDateMillis = timestamp.toLongOrZero()
                        tradeDateView?.text = "${tradeDay.dateText} ${tradeDay.week}"
                        // A new day restarts paging from offset 0.
                        loadRankData(0)

                    }
                }

                tradeDayPopup?.show()
            }
        }

        titleContainer = view.findViewById(R.id.container) as LandTitleContainer?
        titleContainer?.initTitles()
        titleContainer?.setDoubleStatus(true)
        titleContainer?.setSortState(sortField, sortOrder)
        // A new sort field or order drops the loaded pages and refetches from offset 0.
        titleContainer?.setChangeListener() { field, order->
            sortField = field
            sortOrder = order
            loadRankData(0)
        }

        recyclerView = view.findViewById(R.id.recycler_view) as RecyclerView?
        recyclerView?.run {
            layoutManager = LinearLayoutManager(mActivity)
            addOnScrollListener(object: ScrollToBottomOrTopListener() {
                override fun onScrollToBottom() {
                    // Without this guard, repeated bottom callbacks would fire overlapping append
                    // requests, each cancelling the one before.
                    if (!isRequesting) {
                        isRequesting = true
                        loadRankData(rankRecords.size)
                    }
                }
            })

        }

        mAdapter = SlimAdapter.create()
            .register(R.layout.item_rank_by_flows,
                    RankByCapitolFlowsResponse.RecordsBean::class.java) { bean, holder ->
                holder.text(R.id.tv_name, bean.name)
                        .text(R.id.tv_code, "${bean.code}.${bean.market.uppercase(Locale.getDefault())}")

                // Raw volume is divided by 10^priceScale: for example, 123456 with priceScale 2
                // gives 1234.56.
                val volume = bean.volume.toDouble() / 10.0.pow(priceScale.toDouble())
                holder.text(R.id.tv_stock_vol, CommonUtils.formatNumber(0, volume))
                    .textColor(R.id.tv_stock_vol, QuoteDataUtils.getQuoteColor(bean.volume))


                val amount = bean.amount.toDouble() / 10.0.pow(priceScale.toDouble())
                holder.text(R.id.tv_amount, QuoteDataUtils.formatSigned(amount, priceScale, true))
                    .textColor(R.id.tv_amount, QuoteDataUtils.getQuoteColor(bean.amount))
                    // The ratio is scaled the same way, shown with priceScale decimals and a "%"
                    // suffix, so 1250 with priceScale 2 shows as 12.50%.
                    holder.text(R.id.tv_rate,
                    (CommonUtils.formatFixed(priceScale, bean.ratio.toDouble() / 10.0.pow(priceScale.toDouble())) + "%"))

                // throttleFirst keeps the first click and drops any others within the next 500 ms,
                // so a double tap opens one detail screen.
                holder.itemView().clicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(StockClickObserver(this@RankByFlowsFragment, bean, holder))

            }
            .register(R.layout.item_no_more,
                RankByCapitolFlowsResponse.FooterItem::class.java) { _, _ ->
            }.attachTo(recyclerView)

        // The first trade-day fetch; until a day is picked, tradeDateMillis stays 0 in rank
        // requests.
        loadTradeDays()
    }

    override fun onResume() {
        super.onResume()

        // When isShowing() is false, loads the first page if nothing is cached, or else rebinds
        // the cached rows.
        if (!isShowing()) {
            if (rankRecords.isEmpty()) {
                loadRankData(0)
            } else {
                mAdapter?.updateData(rankRecords)
            }
        }
    }

    override fun onSkinChanged(isSkinStyle: Boolean) {
        super.onSkinChanged(isSkinStyle)

        titleContainer?.setSortState(sortField, sortOrder)
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)

        // Becoming visible either loads page one or rebinds the cache, the same rule as onResume.
        if (isVisible) {
            if (rankRecords.isEmpty()) {
                loadRankData(0)
            } else {
                mAdapter?.updateData(rankRecords)
            }
        } else {
            // Hiding cancels the pending rank request and clears the flag, so paging can resume
            // later.
            rankDisposable?.dispose()
            isRequesting = false
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rank_flows

    override fun refresh() {
        loadRankData(0)
    }

    private fun loadTradeDays() {
        if (tradeDays.isEmpty() && !loadingTradeDays) {
            loadingTradeDays = true
            // The request's second argument is 2 for "hk" and 0 for every other market.
            marketLoader.queryTradeDay(TradeDayRequest(market, if (TextUtils.equals(market, "hk")) 2 else 0))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally {
                    loadingTradeDays = false
                }
                .subscribe({ response ->

                    if (response.isSuccess && response.data != null && ObjectUtil.isNotEmptyCollection(
                            response.data.tradeDataList
                        ) && ObjectUtil.isNotEmptyCollection(response.data.dateInfo)
                    ) {
                        tradeDays.clear()
                        tradeDays.addAll(response.data.dateInfo)
                        // A 32-entry response is cut to 30, and any other size is kept whole.
                        if (tradeDays.size == 32) {
                            // 满 32 条时去掉最前面两条
                            tradeDays.removeAt(0)
                            tradeDays.removeAt(0)
                        }
                        // The newest entry only sets the label; tradeDateMillis is not changed
                        // here.
                        tradeDateView?.text = "${tradeDays[0].dateText} ${tradeDays[0].week}"
                        // Only "hk" puts "+2" into the settlement tip, and other markets pass an
                        // empty string.
                        updateDateView?.text = "${ResUtils.formatString(mActivity, R.string.update_date, tradeDays[0].dateText)}（${
                            ResUtils.formatString(mActivity, R.string.tips_of_jys_jiesuan,
                                if (TextUtils.equals(market, "hk")) "+2" else "")}）"
                    } else {
                        // On failure tradeDays is not filled, so the next tap on the date retries
                        // the fetch.
                        tradeDateView?.text = "--"
                    }
                }, {
                    it.printStackTrace()
                    tradeDateView?.text = "--"
                })
        }
    }

    private fun loadRankData(start: Int) {
        // Disposing first keeps a stale page from arriving after a newer request, and a reset to
        // offset 0 also cancels a pending append.
        rankDisposable?.dispose()
        val request = RankByCapitolFlowsRequest(isNorth, market, tradeDateMillis, start, pageSize, sortField, sortOrder == 1)
        rankDisposable = marketLoader.queryRankByFlows(request)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doFinally {
                isRequesting = false
            }
            .subscribe({ response ->
                if (response.isSuccess && response.data != null) {
                    // priceScale is replaced on every success and applies to all rows at the next
                    // bind, including rows from earlier pages.
                    priceScale = response.data.priceBase
                    // Offset 0 replaces the list, and any other offset appends to it.
                    if (start == 0) {
                        rankRecords.clear()
                    }

                    rankRecords.addAll(response.data.records)
                    val loadedSize = response.data.records.size
                    // The footer is added only when 1 to 14 records arrive; a full page of 15 or
                    // an empty page adds none.
                    if (loadedSize in 1 until pageSize) {
                        rankRecords.add(footerItem)
                    }
                    mAdapter?.updateData(rankRecords)
                    // The empty-state view is shown only when the list holds nothing, footer
                    // included.
                    mViewBinding.qns.visibility =
                        if (rankRecords.isNotEmpty()) View.GONE else View.VISIBLE

                } else {
                    // A failed response leaves the current rows unchanged.
                    DialogUtils.showErrorToast(response.msg)
                }
            }, {
                Logger2.e(TAG, it)
            })
    }

    /**
     * Handles a throttled row click, holding the fragment, the clicked bean and its view holder.
     */
    private class StockClickObserver (private val fragment: RankByFlowsFragment,
                                      private val bean: RankByCapitolFlowsResponse.RecordsBean,
                                      private val holder: ViewHolder<*>)
        : RxObserver<Unit>() {

        override fun onNext(unit: Unit) {
            // The string template is never null, so codes has one "market+code" entry per item in
            // rankRecords, and it is empty only when rankRecords is.
            val codes = fragment.rankRecords
                .mapNotNull { data -> "${data.market}${data.code}" }
                .toMutableList()

            if (codes.isEmpty()) {
                StockDetailActivity.openByMarket(
                    fragment.mActivity, bean.market, bean.code)
            } else {
                // The holder's adapter position is passed as the starting index into the codes
                // list.
                StockDetailActivity.startWithStocks(fragment.mActivity, ArrayList(codes), holder.position())
            }

        }
    }
}
