/*
 * Shows an option chain as a list of call and put pairs, one row per strike: it loads the chain
 * once, then keeps the rows on screen live. Maturity date, chain length and underlying quote come
 * from a shared view model, and its observers call loadOptionChain. That one-shot request fills
 * adapter.items, then after layout calls refreshVisibleRange, which the scroll listener also calls
 * to open a watch stream for the visible rows. The request and the watch are held in
 * requestDisposable and streamDisposable, and each is cancelled before its replacement starts and
 * when the fragment is hidden. listMode and chainLength shape every request: a length of 0 gives
 * scroll mode, any other value gives all mode.
 */
package com.fentalor.stock.module.option.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionChainListBinding
import com.fentalor.stock.module.option.OnScrollListenerWrap
import com.fentalor.stock.module.option.OptionAllDecoration
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.adapter.OptionChainAllListAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import draw.DensityUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.common.rx.SimpleObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.OptionChainStream
import model.OptionSortItem
import app.setting.GlobalSettingManager
import app.util.PrefsHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import viewmodel.IOptionViewModel

/**
 * The lazy layoutManager, adapter and decoration live as long as the fragment, not its view, so
 * onDestroyView detaches them and the next view can reuse the same instances.
 */
class OptionChainAllListFragment : BaseBindFragment<FragmentOptionChainListBinding>() {
    var requestDisposable: Disposable? = null
    var streamDisposable: Disposable? = null

    /**
     * Holds LIST_MODE_SCROLL or LIST_MODE_ALL and is set from chainLength both in getBundleData
     * and in the optionChainLen observer, so the two stay in step.
     */
    var listMode = LIST_MODE_SCROLL
        private set

    /**
     * Number of rows requested in all mode; 0 selects scroll mode.
     */
    private var chainLength = DEFAULT_OPTION_CHAIN_LENGTH

    /**
     * True when arguments are missing, so a fragment built without newInstance uses the activity's
     * view model.
     */
    private val activityMode by lazy {
        arguments?.getBoolean(
            KEY_MODE_IS_ACTIVITY
        ) ?: true
    }

    /**
     * Activity mode shares the host activity's OptionChainViewModel; otherwise it takes
     * StockDetailViewModel from the grandparent fragment, so the fragment must then sit two levels
     * deep.
     */
    private val viewModel: IOptionViewModel by lazy {
        if (activityMode) {
            ViewModelProvider(mActivity as ViewModelStoreOwner)[OptionChainViewModel::class.java]
        } else {
            ViewModelProvider(parentFragment?.parentFragment as ViewModelStoreOwner)[StockDetailViewModel::class.java]
        }
    }

    private val fromTrade by lazy { arguments?.getInt("from_trade") ?: 0 }
    /**
     * Holds the same items list as the adapter, so it always draws against the rows the adapter
     * currently shows.
     */
    private val decoration by lazy { OptionAllDecoration(adapter.items) }

    private val layoutManager by lazy {
        LinearLayoutManager(
            mActivity
        )
    }

    private val adapter by lazy {
        OptionChainAllListAdapter().apply {
            // The first callback opens the call side of the tapped row and the second the put
            // side; out-of-range positions are ignored, and nothing opens when newStock returns
            // null.
            setClickCallbacks({ pos ->
                if (pos < 0 || pos >= items.size()) return@setClickCallbacks
                val item = items[pos] as OptionSortItem
                val callData = item.callData
                Stock.newStock(callData.market, callData.code)?.let {
                    StockDetailActivity.startWithSecu(mActivity, it)
                }
            }, { pos ->
                if (pos < 0 || pos >= items.size()) return@setClickCallbacks
                val item = items[pos] as OptionSortItem
                val putData = item.putData
                Stock.newStock(putData.market, putData.code)?.let {
                    StockDetailActivity.startWithSecu(mActivity, it)
                }
            })
        }
    }

    /**
     * Runs before the view exists, so the first load uses the saved page count until the
     * optionChainLen observer replaces it.
     */
    override fun getBundleData() {
        super.getBundleData()
        chainLength = PrefsHolder.getInstance()
            .getInt("key_option_chain_page_count", DEFAULT_OPTION_CHAIN_LENGTH)
        listMode = if (chainLength == 0) LIST_MODE_SCROLL else LIST_MODE_ALL
    }

    /**
     * A LinearLayoutManager can be attached to only one RecyclerView, so detaching it and removing
     * the decoration here lets onViewCreated attach the same instances again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        with(mViewBinding.resultRecyclerView) {
            layoutManager = null
            itemAnimator = null
            removeItemDecoration(decoration)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.stateLayout.getEmptyTextView().text =
            ResUtils.getAppString(R.string.empty_default)
        with(mViewBinding.resultRecyclerView) {
            layoutManager = this@OptionChainAllListFragment.layoutManager
            itemAnimator = null
            addItemDecoration(decoration)
            // Keeps up to ten recycled holders of view type 0.
            recycledViewPool.setMaxRecycledViews(0, 10)
            adapter = this@OptionChainAllListFragment.adapter
            // Each change of the visible rows re-subscribes the live stream for just those rows,
            // with freq left at 0.
            addOnScrollListener(object : OnScrollListenerWrap() {
                override fun onVisibleRangeChanged(firstVisibleItemPosition: Int, lastVisibleItemPosition: Int) {
                    refreshVisibleRange(firstVisibleItemPosition, lastVisibleItemPosition)
                }
            })
        }

        // A new maturity date starts a fresh load that clears the list and scrolls to the strike
        // nearest the underlying price.
        viewModel.maturityDateLiveData.observe(viewLifecycleOwner) {
            loadOptionChain(true)
        }

        viewModel.optionChainLen.observe(viewLifecycleOwner) {
            chainLength = it
            listMode = if (it == 0) LIST_MODE_SCROLL else LIST_MODE_ALL
            loadOptionChain(true)
        }

        // loadOptionChain returns early while no quote exists, so the first non-null quote, seen
        // while the decoration has none, triggers the full load; later quotes only redraw the
        // decoration and the visible rows, passing the price as a payload.
        viewModel.optionRelatedQuote.observe(viewLifecycleOwner, Observer {
            val lastPrice = it?.quote_data?.now ?: 0.0
            adapter.underlyingPrice = lastPrice
            if (decoration.quoteInfo == null && it != null) {
                loadOptionChain(true)
                decoration.quoteInfo = it
            } else {
                decoration.quoteInfo = it
                mViewBinding.resultRecyclerView.invalidateItemDecorations()
                val firstPos = layoutManager.findFirstVisibleItemPosition()
                val lastPos = layoutManager.findLastVisibleItemPosition()
                if (firstPos != -1) {
                    // Number of visible rows: rows 3 to 8 on screen give start 3 and count 6.
                    val lastIndex = lastPos - firstPos + 1
                    adapter.notifyItemRangeChanged(firstPos, lastIndex, lastPrice)
                }
            }
        })
    }

    /**
     * Showing again reuses rows already loaded, scrolling and showing the loader only if the list
     * is empty; hiding cancels both the request and the watch.
     */
    override fun onVisibleChange(show: Boolean) {
        super.onVisibleChange(show)
        if (show) {
            // 重新展示还是旧数据，还是使用旧数据
            loadOptionChain(adapter.items.size() == 0)
        } else {
            dispose()
            disposeStream()
        }
    }

    /**
     * Returns silently unless quote, stock and maturity date are all present. When isNeedScroll is
     * true, it shows the loading state, clears the old rows when the answer arrives and scrolls to
     * the at-the-money strike; otherwise the new pairs are appended to the current items.
     */
    private fun loadOptionChain(isNeedScroll: Boolean) {
        val lastPrice = viewModel.optionRelatedQuote.value?.quote_data?.now ?: return
        val stock = viewModel.optionRelatedStock.value ?: return
        val dateLong = viewModel.maturityDateLiveData.value ?: return
        val periodType = viewModel.maturityPeriodTypeLiveData.value ?: 0
        // In all mode the chain is requested around the underlying's last price; scroll mode
        // passes 0.0 instead.
        val length = if (listMode == LIST_MODE_ALL) {
            lastPrice
        } else {
            0.0
        }
        if (TextUtils.isEmpty(stock.id) || 0L == dateLong) return

        if (isNeedScroll) {
            mViewBinding.stateLayout.showLoading()
        }

        // Cancelling both first keeps an earlier request or watch from writing into the list after
        // this one starts.
        dispose()
        disposeStream()

        val optionChainStream = QuoteManager.buildOptionChainStream(stock, dateLong, length, chainLength, listMode, periodType)
        val quoteManager = QuoteModelHelper.getQuoteManager()
        // Only results passing both filters reach onSuccess, and they arrive on the main thread.
        quoteManager.requestStream(optionChainStream)
            .filter(DataSourceFilter)
            .filter(SuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<OptionChainStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    requestDisposable = d
                }

                override fun onSuccess(optionChainStream: OptionChainStream) {
                    super.onSuccess(optionChainStream)
                    if (isNeedScroll) {
                        adapter.items.clear()
                    }

                    // Pairs call i with put i and keys each row by the call's strike; if either
                    // list is null or empty, the empty state is shown, even though a fresh load
                    // has already cleared the rows.
                    val pairList = optionChainStream.call?.takeIf {
                        it.isNotEmpty() && !optionChainStream.put.isNullOrEmpty()
                    }?.mapIndexed { index, item ->
                        OptionSortItem(item, optionChainStream.put[index], item.strikePrice)
                    } ?: kotlin.run {
                        mViewBinding.stateLayout.showEmpty()
                        return
                    }


                    if (pairList.isEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                        return
                    }

                    adapter.items.addAll(pairList)
                    if (adapter.items.size() == 0) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }

                    if (isNeedScroll) {
                        scrollToAtm()
                    }

                    with(mViewBinding.resultRecyclerView) {
                        // Posting waits until the new rows are laid out, so the visible range read
                        // here matches them; the watch then starts with rankFreq as its freq.
                        post {
                            (mViewBinding.resultRecyclerView.layoutManager as? LinearLayoutManager)?.let {
                                val visibleRangeStart: Int = it.findFirstVisibleItemPosition()
                                val visibleRangeEnd: Int = it.findLastVisibleItemPosition()
                                refreshVisibleRange(
                                    visibleRangeStart,
                                    visibleRangeEnd,
                                    GlobalSettingManager.getInstance().rankFreq
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * Places the row from findStrikeIndex, raised to 0 if negative, at 30% of the state layout's
     * height minus 46dp and 100dp. A height of 2000 px with dp2px giving 138 and 300 yields 600 -
     * 138 - 300 = 162 px. It does nothing before the layout has a height.
     */
    private fun scrollToAtm() {
        val underlyingPrice = viewModel.optionRelatedQuote.value?.quote_data?.now ?: 0.0
        val scrollIndex = adapter.findStrikeIndex(underlyingPrice).coerceAtLeast(0)
        val scrollOffset = mViewBinding.stateLayout.height
        if (scrollOffset <= 0) return
        val headerClusterHeight =
            0.3f * scrollOffset - DensityUtils.dp2px(46F) - DensityUtils.dp2px(100F)
        layoutManager.scrollToPositionWithOffset(scrollIndex, headerClusterHeight.toInt())
    }

    /**
     * Replaces only the watch stream and leaves the one-shot request alone. A range is rejected
     * unless start lies inside the list, end is below its size and end exceeds start, so a single
     * visible row never subscribes.
     */
    fun refreshVisibleRange(visibleRangeStart: Int, visibleRangeEnd: Int, freq:Int = 0) {
        val stock = viewModel.optionRelatedStock.value ?: return
        val maturityDate = viewModel.maturityDateLiveData.value ?: return
        val periodType = viewModel.maturityPeriodTypeLiveData.value ?: 0
        val currentList = adapter.items
        // 实时优化，只订阅可见区域
        if (visibleRangeStart < 0 || visibleRangeStart >= currentList.size() || visibleRangeEnd >= currentList.size() || visibleRangeEnd <= visibleRangeStart) {
            return
        }

        // Scroll mode watches only the rows on screen, starting at the first visible strike, and
        // rows 5 to 14 give a length of 10; all mode watches the whole chain around the underlying
        // price.
        val lastPrice = if (listMode == LIST_MODE_ALL) {
            viewModel.optionRelatedQuote.value?.quote_data?.now ?: 0.0
        } else {
            currentList[visibleRangeStart]?.strikePrice ?: 0.0
        }
        val length = if (listMode == LIST_MODE_ALL) {
            chainLength
        } else {
            visibleRangeEnd - visibleRangeStart + 1
        }

        // isShowing keeps a hidden fragment from opening a watch, for example from the call posted
        // after a load.
        if (TextUtils.isEmpty(stock.id) || 0L == maturityDate || !isShowing) {
            return
        }

        disposeStream()
        val optionChainStream =
            QuoteManager.buildOptionChainStream(stock, maturityDate, lastPrice, length, listMode, periodType)

        val quoteManager = QuoteModelHelper.getQuoteManager()
        // The rankFreq setting is passed as the first interval and freq as the second.
        quoteManager.beginWatchStream(
            optionChainStream, GlobalSettingManager.getInstance().rankFreq.toLong(), freq.toLong()
        )
            .filter(DataSourceFilter)
            .filter(SuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<OptionChainStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    streamDisposable = d
                }

                override fun onNext(optionChainStream: OptionChainStream) {
                    super.onNext(optionChainStream)
                    // Updates without both a non-empty call list and a non-empty put list are
                    // dropped and do not empty the list.
                    val watchList = optionChainStream.call?.takeIf {
                        it.isNotEmpty() && !optionChainStream.put.isNullOrEmpty()
                    }?.mapIndexed { index, item ->
                        OptionSortItem(item, optionChainStream.put[index], item.strikePrice)
                    } ?: kotlin.run {
                        return
                    }

                    if (watchList.isEmpty()) {
                        return
                    }

                    // All mode replaces the rows with each update; scroll mode appends the update
                    // to currentList, which is the adapter's own items.
                    if (listMode == LIST_MODE_ALL) {
                        currentList.replaceAll(watchList)
                    } else {
                        currentList.addAll(watchList)
                    }
                }
            })
    }

    /**
     * Cancels the live watch, doing nothing when there is none or it is already cancelled.
     */
    private fun disposeStream() {
        streamDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Cancels only the one-shot chain request; the watch is handled by disposeStream.
     */
    fun dispose() {
        requestDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    companion object Factory {
        private const val KEY_MODE_IS_ACTIVITY = "KEY_MODE_ACTIVITY"
        /**
         * These mode values are passed to buildOptionChainStream as its list mode.
         */
        private const val LIST_MODE_SCROLL = 0
        private const val LIST_MODE_ALL = 2
        /**
         * A default of 0 starts the fragment in scroll mode unless the saved page count holds
         * another value.
         */
        private const val DEFAULT_OPTION_CHAIN_LENGTH = 0

        /**
         * activityMode picks which view model the fragment shares; fromTrade is stored under
         * from_trade and read lazily into the fromTrade field.
         */
        fun newInstance(activityMode: Boolean, fromTrade: Int): OptionChainAllListFragment {
            val fragment = OptionChainAllListFragment()
            val args = Bundle()
            args.putBoolean(KEY_MODE_IS_ACTIVITY, activityMode)
            args.putInt("from_trade", fromTrade)
            fragment.arguments = args
            return fragment
        }
    }
}
