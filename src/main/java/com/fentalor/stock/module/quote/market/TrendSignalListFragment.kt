/*
 * Loads bull/bear signal pages from MarketLoader into one growing list that a SlimAdapter renders.
 * The first load starts when the page becomes visible with nothing loaded. Each later page is
 * requested when the list is scrolled to its bottom, sending the sequence number and unix time the
 * previous response returned as a cursor. The loading flag is cleared in doFinally after success,
 * error or disposal, and keeps scroll events from starting a second request while one is in
 * flight. hasMore stops requests once a response says the list has ended.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentRankTurnoverBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.response.PbSignalResponse
import com.fentalor.stock.module.quote.market.util.ScrollToBottomOrTopListener
import com.fentalor.stock.module.quote.market.view.BullAndBearItemView
import com.fentalor.stock.views.recycler.SlimAdapter
import com.trello.rxlifecycle4.android.FragmentEvent
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.utils.log.Logger2
import injector.ViewHolder

/**
 * The bull/bear signals of one derivative type (warrant or cbbc), of one underlying when a stock
 * id is given, newest first, a page at a time. A tap opens the signalled contract.
 */
class TrendSignalListFragment : BaseBindFragment<FragmentRankTurnoverBinding>() {

    private val loader = MarketLoader()
    private val items = ArrayList<PbSignalResponse.ListBean>()
    private var adapter: SlimAdapter? = null
    /**
     * This and nextUnixTime form the paging cursor from the last successful response. A first-page
     * load sends 0 for both, whatever they hold.
     */
    private var nextSeqNum = 0L
    private var nextUnixTime = 0L
    /**
     * Starts true so the first scroll-triggered load can run, and only a successful response
     * changes it.
     */
    private var hasMore = true
    private var loading = false

    /**
     * Falls back to the cbbc type when the arguments or the key are missing.
     */
    private val type by lazy { arguments?.getString("type") ?: WarrantKeys.cbbcType }
    /**
     * Null when no stock was given, and it is passed to the query as it is.
     */
    private val stockId by lazy { arguments?.getString("stockId") }

    companion object {
        fun newInstance(type: String, stockId: String?): TrendSignalListFragment {
            val fragment = TrendSignalListFragment()
            fragment.arguments = Bundle().apply {
                putString("type", type)
                putString("stockId", stockId)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rank_turnover

    override fun initBaseView(view: View) {
        // The shared turnover layout has a date filter that this list does not use.
        view.findViewById<View>(R.id.tv_date_filter).visibility = View.GONE
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.addOnScrollListener(object : ScrollToBottomOrTopListener() {
            override fun onScrollToBottom() {
                // If two bottom-scroll events arrive before a response, only the first starts a
                // load. Once hasMore is false, scrolling fetches nothing more.
                if (!loading && hasMore) {
                    load(false)
                }
            }
        })
        adapter = SlimAdapter.create()
            .register(R.layout.item_bull_bear_list, PbSignalResponse.ListBean::class.java, ::bindItem)
            .attachTo(recyclerView)
    }

    private fun bindItem(item: PbSignalResponse.ListBean, holder: ViewHolder<*>) {
        holder.findViewById<BullAndBearItemView>(R.id.item_layout).setData(item)
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // A page that already has rows is not reloaded when shown again. A failed first load
        // leaves items empty, so the next visibility change retries it.
        if (visible && items.isEmpty()) {
            load(true)
        }
    }

    /** The first page replaces the list; later pages continue from the last response's marks. */
    private fun load(first: Boolean) {
        loading = true
        // The page size is 20, and the first page sends 0 for both cursor values.
        loader.queryPbSignalList(type, if (first) 0 else nextSeqNum, if (first) 0 else nextUnixTime, 20, stockId)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doFinally { loading = false }
            .subscribe({ response ->
                val data = response.data
                if (response.isSuccess && data != null) {
                    // Rows are cleared only inside the success branch, so a failed reload keeps
                    // the rows already shown.
                    if (first) {
                        items.clear()
                    }
                    // A null list in a successful response adds nothing, but the cursor and
                    // hasMore still advance.
                    items.addAll(data.list ?: emptyList())
                    nextSeqNum = data.nextPageSeqNum
                    nextUnixTime = data.nextPageUnixTime
                    hasMore = data.hasMore
                    adapter?.setItems(items)
                }
                // This runs after every delivered response, failed or not, so the empty view shows
                // whenever no rows are held.
                mViewBinding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }, { Logger2.e(TAG, it) })
    }
}
