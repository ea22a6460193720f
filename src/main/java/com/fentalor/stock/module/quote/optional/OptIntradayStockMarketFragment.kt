/*
 * Lists the stocks that can be traded intraday, fetched from TradeLoader, and streams quotes only
 * for the rows on screen. A response goes into IntraDayStockVM, and its stocks LiveData then
 * refills the adapter and the status view. After each load, and again whenever scrolling stops,
 * the visible slice is passed to the view model for quote subscription. Sort taps cycle a
 * three-state order kept in the header view's tag. Row taps either return the stock over the Rx
 * bus and close the activity in search mode, or open its detail page.
 */
package com.fentalor.stock.module.quote.optional

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentIntradedayStockMarketBinding
import com.fentalor.stock.databinding.LayoutOptIntradedayStockMarketRowBinding
import com.fentalor.stock.module.quote.optional.adapter.OptStockListAdapter
import com.fentalor.stock.module.quote.optional.viewmodel.IntraDayStockVM
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.DailyMarginStockResp
import draw.DensityUtils
import com.fentalor.stock.utils.RecyclerUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import app.dialog.DialogUtils
import event.StockSelectEvent
import click.OnItemClickListener
import java.net.SocketException
import java.net.SocketTimeoutException

/**
 * 可日内的股票列表
 *
 */
class OptIntradayStockMarketFragment : BaseBindFragment<FragmentIntradedayStockMarketBinding>() {

    companion object {

        fun create(
            market: String,
            isSearch: Boolean
        ): OptIntradayStockMarketFragment {
            val bundle = Bundle().apply {
                putString("argsMarket", market)
                putBoolean("ARGS_IS_SEARCH", isSearch)
            }
            return OptIntradayStockMarketFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Assigned first thing in initBaseView; any earlier access throws.
     */
    private lateinit var intraDayStockVM: IntraDayStockVM

    private val searchFlag by lazy {
        arguments?.getBoolean("ARGS_IS_SEARCH", false) ?: false
    }
    private val isSearchMode: Boolean
        get() = searchFlag

    private val stockListAdapter by lazy {
        OptStockListAdapter(mActivity)
    }

    private val mAdapter: OptStockListAdapter
        get() = stockListAdapter


    @SuppressLint("CheckResult")
    override fun initBaseView(contentView: View) {
        intraDayStockVM = ViewModelProvider(this).get(IntraDayStockVM::class.java)

        this.mViewBinding.slimAdapter.run {
            // The sort state is stored in this view's tag as an Int from 0 to 2, and it must be
            // seeded here because onSortClick reads it with a hard as Int cast.
            slimAdapter.tag = 0
            slimAdapter.setOnClickListener {
                onSortClick(this, it)
            }
            clearImage.setOnClickListener {
                onLowLimitClick(it)
            }
        }


        this.mViewBinding.afterSearchLayout.setOnRefreshListener {
            onRefresh()
        }

        this.mViewBinding.searchEditText.setOnReloadListener {
            onReload()
        }
        setupRecyclerView()


        // The adapter is filled only from this observer, not from the network callback, and each
        // update counts as success, so a non-empty list shows content and an empty one shows the
        // empty state.
        intraDayStockVM.stocks.observe(viewLifecycleOwner) {
            mAdapter.setDataList(it)
            showStatus(true, null)
        }

        loadDailyMarginStocks()
    }

    private fun onReload() {

        loadDailyMarginStocks()
    }

    private fun showStatus(success: Boolean, e: Throwable?) {
        // Existing rows win over any error: after a failed refresh with 20 rows loaded, the
        // content stays. Only an empty list falls through to the empty, network-error or
        // generic-error states.
        if (mAdapter.itemCount > 0) {
            this.mViewBinding.searchEditText.showContent()
        } else if (success) {
            this.mViewBinding.searchEditText.showEmpty()
        } else if (e is SocketTimeoutException || e is SocketException) {//超时
            this.mViewBinding.searchEditText.showNetworkError()
        } else {
            this.mViewBinding.searchEditText.showError()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadDailyMarginStocks() {
        // Shared by the first load, pull-to-refresh and reload. The refresh indicator is finished
        // on both the success and the error path, so it never stays spinning.
        TradeLoader.get().queryDailyMarginStockList()
            .compose(bindToLifecycle())
            .subscribe({ resp: BaseResponse<List<DailyMarginStockResp>> ->
                this.mViewBinding.afterSearchLayout.finishRefresh()
                if (resp.isSuccess) {
                    val data = resp.data
                    intraDayStockVM.replaceStocks(data)
                    // With nothing to show, the quote stream is disposed and no visible-range
                    // subscription is scheduled.
                    if (data == null || data.isEmpty()) {
                        intraDayStockVM.disposeStream()
                        return@subscribe
                    }
                    // The delay gives the RecyclerView time to lay out the new rows; read too
                    // early, the visible positions can be -1 and nothing would be subscribed.
                    this.mViewBinding.recyclerView.postDelayed({ loadVisibleRange(data) }, 500)
                } else {
                    showStatus(false, null)
                }
            }) { throwable ->
                this.mViewBinding.afterSearchLayout.finishRefresh()
                showStatus(false, throwable)
            }
    }

    // 根据可视区域重新订阅
    private fun loadVisibleRange(list: List<DailyMarginStockResp>?) {
        if (list.isNullOrEmpty()) return
        val recyclerView = this.mViewBinding.recyclerView
        val first = findFirstVisible(recyclerView)
        val last = findLastVisible(recyclerView)
        // A value of -1 comes from a layout manager that is not linear or from having no laid-out
        // rows, and in both cases nothing is subscribed.
        if (first < 0 || last < 0) return
        // A one-item list is subscribed whole, without checking the visible positions.
        if (list.size == 1) {
            intraDayStockVM.subscribeQuotes(list, list)
        } else {
            if (last < first) return
            // The end index of subList is exclusive, so first 2 and last 5 subscribe rows 2 to 5,
            // four stocks, with the full list passed alongside.
            intraDayStockVM.subscribeQuotes(list.subList(first, last + 1), list)
        }
    }

    private fun findFirstVisible(recyclerView: RecyclerView) : Int {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return -1
        return layoutManager.findFirstVisibleItemPosition()
    }

    private fun findLastVisible(recyclerView: RecyclerView) : Int {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return -1
        return layoutManager.findLastVisibleItemPosition()
    }



    private fun setupRecyclerView() {
        RecyclerUtils.setup(this.mViewBinding.recyclerView)
        this.mViewBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // Subscriptions are refreshed only once scrolling settles, using the
                            // adapter's current data, not during every scroll frame.
                            loadVisibleRange(mAdapter.dataList)

                        }
                    }

                }
            })
        }

        mAdapter.setItemListener(object : OnItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                val resp = mAdapter.getItem(position)
                // The search flag comes from the creating page, so the same list either picks a
                // stock for the caller or opens its detail.
                if (isSearchMode) {
                    // 搜索模式：回传所选股票并关闭页面
                    val stock = Stock.newStock(resp.lowerMarket, resp.stockCode ?: "")
                    SingleManager.getRxBus().post(StockSelectEvent(stock))
                    requireActivity().finish()
                } else {
                    StockDetailActivity.openByMarket(
                        mActivity,
                        resp.lowerMarket,
                        resp.stockCode ?: ""
                    )
                }
                return true
            }

        })
    }


    private fun onRefresh() {
        loadDailyMarginStocks()
    }

    private fun onLowLimitClick(view: View) {
        DialogUtils.showDialogWithSubtitle(
            this.mActivity,
            ResUtils.getAppString(R.string.low_limit_balance_tips),
            { },
            ResUtils.getAppString(R.string.i_know),
        )
    }

    private fun onSortClick(it: LayoutOptIntradedayStockMarketRowBinding, view: View) {
        val order = it.slimAdapter.tag as Int
        // Taps cycle 0 → 1 → 2 → 0, that is none, descending, ascending, back to none, and the
        // view model re-sorts with the new value.
        val newOrder = (order + 1) % 3
        it.slimAdapter.tag = newOrder
        it.slimAdapter.setCompoundDrawablesWithIntrinsicBounds(null, null, getSortIcon(newOrder), null)
        intraDayStockVM.sortStocks(newOrder)
    }

    private fun getSortIcon(order: Int): Drawable? {
        val result = when (order) {
            1 -> ResUtils.getAppDrawable(R.drawable.ic_sort_desc)  // 降序
            2 -> ResUtils.getAppDrawable(R.drawable.ic_sort_asc)  // 升序
            else -> ResUtils.getAppDrawable(R.drawable.ic_sort_none)    // 默认
        }
        result?.setBounds(0, 0, DensityUtils.dp2px(6f), DensityUtils.dp2px(9f))
        return result
    }
}
