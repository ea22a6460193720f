/*
 * Shows a live, paged ranking of US pre-market or after-hours stock quotes, where the `code`
 * argument picks which session and its header labels. Header sort taps, pull-to-refresh, the
 * reload button, visibility changes and scrolling near the edge of the watched window all lead
 * into `loadData`. `loadData` replaces any running watch with a new rank stream built from the
 * shared `offset`, `pageSize`, `sortType` and `descending` fields. Each result is written into the
 * adapter only if it belongs to the current window. Only the `"USAFT_ALL"` code loads as soon as
 * the view is created; other codes wait until the fragment becomes visible.
 */
package com.fentalor.stock.module.quote.market

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.Disposable
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.MarketQuoteBean
import com.fentalor.stock.databinding.FragmentPreAfterStockBinding
import com.fentalor.stock.module.quote.market.adapter.PreAfterStockAdapter
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.stream.MultipleRankStream
import app.dialog.DialogUtils
import java.util.concurrent.TimeUnit
import listener.ItemLongClickListener
import quote.QuoteDataUtils
import rank.toSortType
import app.setting.GlobalSettingManager
import app.util.NetworkUtils
import app.util.UiUtil
import io.reactivex.rxjava3.functions.Consumer
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PreAfterStockFragment : BaseBindFragment<FragmentPreAfterStockBinding>(),
    LandTitleContainer.ChangeListener {

    private lateinit var adapter: PreAfterStockAdapter

    /**
     * First row index of the watched window; the scroll listener and `loadData` write or read it,
     * and the subscriber compares it with each response's `from`.
     */
    @Volatile
    private var offset = 0
    val pageSize = 30
    /**
     * Row count from the last accepted page; it stays 0 until the first response, so the scroll
     * listener does nothing until more than one page exists.
     */
    private var total = 0

    /**
     * The initial sort type of 1 is replaced through `toSortType` once a header column is tapped;
     * `descending` false is sent to the stream as direction 1.
     */
    private var sortType = 1
    private var descending = false

    private var watchDisposable: Disposable? = null

    /**
     * Falls back to "hk" when `newInstance` did not supply a market.
     */
    private val market: String by lazy { arguments?.getString("key_market") ?: "hk" }

    private val code: String by lazy {
        arguments?.getString("KEY_US_PRE_AFTER") ?: "USPRE_ALL"
    }

    // Shifts the watched page window by 5 rows when the list scrolls near its edges.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (total <= pageSize) {
                return
            }
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            var realOffset = offset
            val realEnd = offset + pageSize
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            // With offset 30 the window is rows 30..59; scrolling up with first visible row 34
            // gives 34-30=4, so offset becomes 25, and scrolling down with last visible row 56
            // gives 60-56=4, so offset becomes 35. Offset starts at 0 and moves in steps of 5, so
            // the `> 0` check keeps it from going negative.
            if (realOffset > 0 && firstVisibleItem - realOffset <= 5 && dy < 0) {
                realOffset -= 5
            } else if ((realEnd - lastVisibleItem) <= 5 && dy > 0) {
                realOffset += 5
            }
            // A new stream is started only when the window actually moved, not on every scroll
            // event.
            if (offset != realOffset) {
                offset = realOffset
                loadData(true)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pre_after_stock
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = mViewBinding!!
        if (code == "USPRE_ALL") {
            viewBinding.header.closePrice.setText(R.string.pre_close_price)
            viewBinding.header.roc.setText(R.string.pre_roc)
        } else {
            viewBinding.header.closePrice.setText(R.string.after_close_price)
            viewBinding.header.roc.setText(R.string.after_roc)
        }
        viewBinding.stateLayout.setOnReloadListener {
            viewBinding.stateLayout.showLoading()
            loadData(true)
        }
        viewBinding.refreshLayout.setOnRefreshListener { loadData(true) }
        val sortContainer = viewBinding.header.sortContainer
        // Child 0 is skipped, so it never gets a sort click listener; each other child's tag holds
        // its sort state (0 = none, 1 or 2).
        for (index in 1 until sortContainer.childCount) {
            sortContainer.getChildAt(index).run {
                this.tag = 0
                this.setOnClickListener {
                    val tag = (this.tag as Int)
                    // A tag of 0 or 2 becomes 1 and a tag of 1 becomes 2, so the first tap gives 1
                    // and later taps alternate.
                    val currentSortOrder = (tag % 2) + 1
                    viewBinding.header.sortContainer.run {
                        var sortChild: View
                        for (i in 1 until childCount) {
                            sortChild = getChildAt(i)
                            // Every other column is reset to 0, so at most one column shows a sort
                            // icon.
                            sortChild.tag = if (i == index) currentSortOrder else 0
                            if (sortChild is TextView) {
                                sortChild.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null, createSortDrawable(sortChild.tag as Int), null
                                )
                            }
                        }
                    }
                    onStateChanged(index, currentSortOrder)
                }
            }
        }
        (sortContainer.getChildAt(1) as TextView).run {
            // Column 1 starts marked to match the initial `descending` value, which gives tag 1 at
            // first.
            this.tag = if (descending) 2 else 1
            this.setCompoundDrawablesWithIntrinsicBounds(
                null, null, createSortDrawable(this.tag as Int), null
            )
        }

        // The adapter must exist before any `loadData` call, because `loadData` uses it unguarded.
        adapter = PreAfterStockAdapter(mActivity, code)
        adapter.setItemLongClickListener(StockItemClickListener(adapter, this))
        val ckqView = viewBinding.resultRecyclerView
        ckqView.layoutManager = LinearLayoutManager(mActivity)
        ckqView.addItemDecoration(
            SimpleListDividerDecorator(
                ResUtils.getDrawable(
                    mActivity, R.drawable.line_divider
                ), true
            )
        )
        ckqView.adapter = adapter
        ckqView.addOnScrollListener(scrollListener)
        if (code == "USAFT_ALL") {
            loadData(false)
        }
    }

    /**
     * Becoming visible starts a fresh watch; becoming hidden stops the stream so no updates arrive
     * while off screen.
     */
    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        if (isVisibleToUser) {
            loadData(true)
        } else {
            watchDisposable?.dispose()
        }
    }

    override fun onStateChanged(index: Int, sort: Int) {
        if (index == 0) {
            return
        }
        // The header's column 0 is the name, so its column index is one past the rank list's.
        sortType = (index - 1).toSortType()
        // Sort state 2 means descending, which `loadData` sends as direction 0.
        descending = (sort == 2)
        loadData(true)
    }


    private fun loadData(isFreq: Boolean) {
        // The previous watch is disposed first, so only one stream ever feeds the adapter.
        watchDisposable?.dispose()
        var queryMoaDepth = SingleManager.getUserInfo().getQuotePermission(market)
        // Permission levels of 1 or below are sent as 0 (so 1 becomes 0, while 3 stays 3); the
        // same value also goes to the adapter.
        if (queryMoaDepth <= 1) {
            queryMoaDepth = 0
        }
        val stream = QuoteManager.buildMultipleRankStream(
            market, code, sortType,
            if (descending) 0 else 1,
            offset, pageSize, 0, queryMoaDepth
        )
        adapter.setQuotePermission(queryMoaDepth)
        // When `isFreq` is true, the interval is the global rank frequency; otherwise it is 0.
        // Bursts are debounced by 200 ms, the stream ends when the fragment is destroyed, and
        // results are handled on the main thread.
        watchDisposable = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(stream, if (isFreq) GlobalSettingManager.getInstance().getRankFreq().toLong() else 0L)
            .debounce(200L, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs on completion, on error and on dispose, so the refresh indicator is cleared
                // in every case.
                mViewBinding!!.refreshLayout.finishRefresh()
            }
            .subscribe(Consumer<MultipleRankStream> {
                if (it.isSuccessed) {
                    if (it.singleRankInfo != null) {
                        // Pages for an older window are dropped; after a scroll to offset 35, a
                        // late response for offset 30 is ignored.
                        if (it.singleRank.from == offset) {
                            total = it.singleRank.total
                            adapter.updatePageData(offset, total, it.singleRank.datas.map { info ->
                                MarketQuoteBean("MARGIN_ALL", info)
                            })
                        }

                    }

                    if (adapter.itemCount > 0) {
                        mViewBinding!!.stateLayout.showContent()
                        // The first row's quote time is passed to the host activity, with 0 for
                        // `"USPRE_ALL"` and 1 for any other code.
                        val firstData = if (it.singleRankInfo != null) it.singleRank.datas?.firstOrNull() else null
                        if (mActivity != null && mActivity is PreAfterStockActivity && firstData != null) {
                            (mActivity as PreAfterStockActivity).updateQuoteTime(
                                QuoteDataUtils.getQuoteTime(firstData),
                                if (code != "USPRE_ALL") 1 else 0
                            )

                        }
                    } else {
                        mViewBinding!!.stateLayout.showEmpty()
                    }
                } else {
                    // On a failed response, rows already loaded stay visible; otherwise the empty
                    // state depends on whether the network is connected.
                    if (adapter.itemCount > 0) {
                        mViewBinding!!.stateLayout.showContent()
                    } else if (NetworkUtils.isConnected(mActivity)) {
                        mViewBinding!!.stateLayout.showError()
                    } else {
                        mViewBinding!!.stateLayout.showNoNetwork()
                    }
                }
            }, Consumer<Throwable> {
                if (adapter.itemCount > 0) {
                    mViewBinding!!.stateLayout.showContent()
                } else if (NetworkUtils.isConnected(mActivity)) {
                    mViewBinding!!.stateLayout.showError()
                } else {
                    mViewBinding!!.stateLayout.showNoNetwork()
                }
                // Unlike the unsuccessful-response path, a thrown error also shows a toast and is
                // logged.
                DialogUtils.showSimpleToastRes(R.string.network_error)
                Logger2.log(TAG, it.localizedMessage)
            })
    }


    private fun createSortDrawable(sort: Int): Drawable {
        // Tag 1 maps to the descending icon and tag 2 to the ascending icon; 0 and any other value
        // map to the no-sort icon.
        val drawable: Drawable = when (sort) {
            0 -> ResUtils.getDrawable(
                mActivity, R.drawable.ic_sort_none
            )

            1 -> ResUtils.getDrawable(
                mActivity, R.drawable.ic_sort_desc
            )

            2 -> ResUtils.getDrawable(
                mActivity, R.drawable.ic_sort_asc
            )

            else -> ResUtils.getDrawable(
                context!!, R.drawable.ic_sort_none
            )
        }
        drawable.setBounds(0, 0, UiUtil.dpToPx(6f), UiUtil.dpToPx(9f))
        return drawable
    }


    private class StockItemClickListener(
        private val adapter: PreAfterStockAdapter,
        private val fragment: PreAfterStockFragment,
    ) :
        ItemLongClickListener {
        /**
         * A long press opens the detail screen with every loaded row's market plus code and the
         * pressed row's index; a null item opens nothing, and the press is always consumed.
         */
        override fun onItemLongClick(position: Int): Boolean {
            val model: MarketQuoteBean? = adapter.getItem(position)
            if (model != null) {
                StockDetailActivity.Launcher.startWithStocks(
                    fragment.mActivity,
                    ArrayList(adapter.getDatas().map { it.market + it.code }),
                    adapter.getDatas().indexOf(model)
                )
            }
            return true
        }
    }

    companion object {
        /**
         * The two argument keys must match the ones the lazy `market` and `code` properties read;
         * a missing key falls back to "hk" or `"USPRE_ALL"`.
         */
        fun newInstance(market: String, code: String): Fragment {
            val bundle = Bundle()
            bundle.putString("key_market", market)
            bundle.putString("KEY_US_PRE_AFTER", code)
            val fragment: Fragment = PreAfterStockFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
