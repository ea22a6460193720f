/*
 * Pages through holding-ratio rows from MarketLoader using a string offset cursor. load(null)
 * fetches the first page and replaces the list, and load(nextOffset) appends the next page. A
 * first load starts when the page becomes visible with no rows, refresh() reloads from the start,
 * and bottom scrolls fetch more while a cursor remains. The loading flag is checked only on the
 * scroll path, not by refresh or the visibility load.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentRankTurnoverBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.request.UpperLimitWarnRequest
import com.fentalor.stock.module.quote.api.response.UpperLimitWarnResponse
import com.fentalor.stock.module.quote.market.util.ScrollToBottomOrTopListener
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.views.recycler.SlimAdapter
import com.trello.rxlifecycle4.android.FragmentEvent
import com.yx.basic.utils.log.Logger2
import app.dialog.DialogUtils
import app.util.CommonUtils
import injector.ViewHolder

/**
 * 指数上限预警: the stocks of a market whose foreign holding nears its limit, by holding ratio,
 * a page at a time (the next page from the response's nextOffset). A tap opens the stock.
 */
class UpperLimitWarnFragment : RankFragment<FragmentRankTurnoverBinding>() {

    private val loader = MarketLoader()
    private val items = ArrayList<UpperLimitWarnResponse.ItemBean>()
    private var adapter: SlimAdapter? = null
    /**
     * Null or empty means no further page. Each successful response replaces it.
     */
    private var nextOffset: String? = null
    private var loading = false
    /**
     * The market used when the arguments carry none. getBundleData overwrites it.
     */
    private var market = "hs"

    companion object {
        fun newInstance(market: String): UpperLimitWarnFragment {
            val fragment = UpperLimitWarnFragment()
            fragment.arguments = Bundle().apply { putString("market", market) }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rank_turnover

    override fun getBundleData() {
        super.getBundleData()
        // A missing key and null arguments both fall back to hs.
        market = arguments?.getString("market", "hs") ?: "hs"
    }

    override fun initBaseView(view: View) {
        view.findViewById<View>(R.id.tv_date_filter).visibility = View.GONE
        // The turnover list's heading: name/code, then its last column titles this list's one figure.
        for (id in intArrayOf(R.id.tv_title_buy, R.id.tv_title_sell, R.id.tv_title_turnover)) {
            view.findViewById<View>(id).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_title_net_inflow).setText(R.string.ggt_hold_ratio)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.addOnScrollListener(object : ScrollToBottomOrTopListener() {
            override fun onScrollToBottom() {
                // An empty nextOffset ends paging just as null does.
                if (!loading && !nextOffset.isNullOrEmpty()) {
                    load(nextOffset)
                }
            }
        })
        adapter = SlimAdapter.create()
            .register(R.layout.item_upper_limit_warn, UpperLimitWarnResponse.ItemBean::class.java, ::bindItem)
            .attachTo(recyclerView)
    }

    private fun bindItem(item: UpperLimitWarnResponse.ItemBean, holder: ViewHolder<*>) {
        holder.setText(R.id.tv_name, item.name)
        // Joins code and upper-cased market, e.g. code 00700 with market hk shows as 00700.HK.
        holder.setText(R.id.tv_code, "${item.code}.${item.market.uppercase()}")
        // The holding ratio is formatted to 2 fixed decimals, then a percent sign is appended.
        holder.setText(R.id.tv_ratio, CommonUtils.formatFixed(2, item.holdRatio) + "%")
        holder.itemView().setOnClickListener {
            // The detail screen gets every loaded row as a market+code key and opens at the tapped
            // index, so it can move across the whole list. adapterPosition is read at tap time,
            // not at bind time.
            StockDetailActivity.startWithStocks(mActivity, ArrayList(items.map { it.market + it.code }), holder.adapterPosition)
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // Showing the page loads only when no rows are held. After that, new data comes from
        // refresh or scrolling.
        if (visible && items.isEmpty()) {
            load(null)
        }
    }

    override fun refresh() {
        load(null)
    }

    /** A null offset loads the first page and replaces the list. */
    private fun load(offset: String?) {
        loading = true
        // A null offset is sent as an empty string, and the page size is 20.
        loader.queryRankByUpperLimit(UpperLimitWarnRequest(market, offset ?: "", 20))
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doFinally { loading = false }
            .subscribe({ response ->
                if (response.isSuccess && response.data != null) {
                    // Only a first-page request clears the list, and an appended page keeps the
                    // earlier rows.
                    if (offset == null) {
                        items.clear()
                    }
                    items.addAll(response.data.list ?: emptyList())
                    // A response without nextOffset stops further scroll loads.
                    nextOffset = response.data.nextOffset
                    adapter?.setItems(items)
                    mViewBinding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    // A failed response keeps the current rows and cursor and shows the server's
                    // message.
                    DialogUtils.showErrorToast(response.msg)
                }
            }, { Logger2.e(TAG, it) })
    }
}
