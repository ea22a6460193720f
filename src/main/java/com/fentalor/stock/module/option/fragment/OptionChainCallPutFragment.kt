/*
 * Shows one side of an option chain, calls or puts, in a list whose columns scroll sideways
 * together with a header. Rows come from a one-shot request each time the shared view model's
 * maturity date, chain length or first underlying quote arrives. The visible range is then kept
 * live by a watched stream that restarts when the visible rows change. Chain mode and page count
 * start from a stored preference and then follow the view model's chain length. The adapter's item
 * list feeds the decoration, the click handler and both request paths.
 */
package com.fentalor.stock.module.option.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionChainCallPutBinding
import com.fentalor.stock.module.option.OnScrollListenerWrap
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.OptionDecoration
import com.fentalor.stock.module.option.adapter.OptionChainAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.linkscroll.LinkHorizontalScrollView
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.common.rx.SimpleObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.OptionChainStream
import callback.ScrollCallback
import app.setting.GlobalSettingManager
import draw.DensityUtils
import app.util.NetworkUtils
import app.util.PrefsHolder
import viewmodel.IOptionViewModel
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Tips: 期权链详情 `看涨``看跌` 子Fragment
 *
 */
class OptionChainCallPutFragment : BaseChainFragment<FragmentOptionChainCallPutBinding>() {
    /**
     * Holds the watch subscription set in onChanged, so the next watch or hiding the page disposes
     * the earlier one first.
     */
    private var disposable: Disposable? = null
    /**
     * Number of rows asked for in chain mode 2; a value of zero switches chainMode to 0.
     */
    private var chainPageCount = 0

    /**
     * Set when a chain request starts, so its rows scroll to the ATM strike.
     */
    private var isEnabled = false

    /**
     * flag: Option Type `1`CALL, `2`PUT
     */
    private val optionType: Int by lazy { arguments?.getInt("key_option_type") ?: 1 }

    /**
     * flag: `期权链` Activity mode `true` or PageFragment mode `false`
     */
    private val activityMode: Boolean by lazy { arguments?.getBoolean("KEY_MODE_ACTIVITY") ?: true }

    /**
     * flag: `from_trade` argument
     */
    private val fromTrade: Int by lazy { arguments?.getInt("from_trade") ?: 0 }

    /**
     * Built lazily because it needs the bound recycler view; it is first touched in onViewCreated.
     */
    private val adapter: OptionChainAdapter by lazy { OptionChainAdapter(mViewBinding.recyclerView) }

    /**
     * Resolved on first use: the host activity's OptionChainViewModel in activity mode, otherwise
     * the StockDetailViewModel owned by the grandparent fragment.
     */
    private val viewModel: IOptionViewModel by lazy {
        if (activityMode /** ActivityMode **/) {
            ViewModelProvider(mActivity as ViewModelStoreOwner).get(OptionChainViewModel::class.java)
        } else /** PageFragmentMode **/{
            ViewModelProvider(parentFragment?.parentFragment as ViewModelStoreOwner).get(StockDetailViewModel::class.java)
        }
    }

    /**
     * Kept as a field so onDestroyView can remove this same instance. A length of 0 selects mode 0
     * and any other value selects mode 2; for example 20 gives mode 2 with 20 rows, and the chain
     * is then requested again.
     */
    private val chainLenObserver = Observer<Int> { it ->
        chainPageCount = it
        chainMode = if (it == 0) 0 else 2
        requestOptionChain()
    }

    companion object Factory {

        /**
         * Packs the arguments that the lazy fields above read back: isCall true is stored as type
         * 1, false as type 2.
         */
        fun newInstance(isCall: Boolean, isActivityMode: Boolean, fromTrade: Int) =
            OptionChainCallPutFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_option_type", if (isCall) 1 else 2)
                    putBoolean("KEY_MODE_ACTIVITY", isActivityMode)
                    putInt("from_trade", fromTrade)
                }
            }
    }

    /**
     * Shares the adapter's item list, so it draws over the same rows the adapter shows.
     */
    private val decoration: OptionDecoration by lazy { OptionDecoration(adapter.items) }

    /**
     * Mode 2 sends the underlying price and chainPageCount. In any other mode the request sends a
     * price of 0, and the watch sends the first visible strike and the visible row count.
     */
    private var chainMode = 2


    /**
     * Restores the page count from preferences and maps 0 to mode 0, the same way chainLenObserver
     * does.
     */
    override fun getBundleData() {
        super.getBundleData()
        chainPageCount = PrefsHolder.getInstance().getInt("key_option_chain_page_count", 0)
        chainMode = if (chainPageCount == 0) 0 else 2
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
    }

    /**
     * Undoes what onViewCreated attached to the recycler view, and removes chainLenObserver by the
     * same instance it was registered with.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mViewBinding.recyclerView.run {
            layoutManager = null
            itemAnimator = null
            removeItemDecoration(decoration)
        }
        viewModel.optionChainLen.removeObserver(chainLenObserver)
    }


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        //Step 1
        adapter.sortColumn = optionType
        mViewBinding.run {
            mViewBinding.stateView.emptyTextView.text = ResUtils.getAppString(R.string.empty_default)

            mViewBinding.recyclerView.run {
                itemAnimator = null
                adapter = this@OptionChainCallPutFragment.adapter
                layoutManager = LinearLayoutManager(mActivity)
                addItemDecoration(decoration)
                // Links the header scroller to the rows so horizontal scrolling moves them
                // together.
                setLinkedScrollView(mViewBinding.headerScrollView)
                addOnScrollListener(object : OnScrollListenerWrap() {
                    // Passes every new visible range to notifyChanged.
                    override fun onVisibleRangeChanged(start: Int, end: Int) {
                        notifyChanged(start, end)
                    }
                })
                // Opens the detail page for the tapped row's option; if the row yields null, the
                // click is ignored.
                setOnClickCallBack { position -> StockDetailActivity.startWithSecu(mActivity, (this@OptionChainCallPutFragment.adapter.items[position].run { Stock.newStock(market, code, name) }?:return@setOnClickCallBack)) }
            }
            mViewBinding.headerScrollView.run {
                // Header touches and scrolls are forwarded to the list so the rows' horizontal
                // scrollers follow the header.
                callback = object : ScrollCallback {
                    override fun onDown(v: LinkHorizontalScrollView) {
                        mViewBinding.recyclerView.resetOtherScrolls(v)
                    }

                    override fun onUp() {
                        mViewBinding.recyclerView.onScrollEnd()
                    }

                    override fun onScrolled(v: LinkHorizontalScrollView, l: Int) {
                        mViewBinding.recyclerView.syncScroll(v, l)
                    }
                }
            }
            mViewBinding.stateView.setOnReloadListener { requestOptionChain() }

        }
        //Step 2
        viewModel.run {
            // A new maturity date reloads the chain.
            maturityDateLiveData.observe(viewLifecycleOwner) {
                requestOptionChain()
            }
            optionChainLen.observe(viewLifecycleOwner, chainLenObserver)

            // The first non-null quote triggers the initial load, because requestOptionChain
            // returns early without a quote. Later quotes only redraw decorations when the price
            // changed and the decoration is not frozen; for example 10.5 to 10.6 redraws, while
            // 10.5 to 10.5 does not.
            optionRelatedQuote.observe(viewLifecycleOwner) {
                if (decoration.quoteInfo == null && it != null)  {
                    requestOptionChain()
                } else {
                    if (!decoration.isFrozen &&
                        decoration.quoteInfo?.quote_data?.now != it?.quote_data?.now) mViewBinding.recyclerView.invalidateItemDecorations()
                }
                decoration.quoteInfo = it
                // A missing price becomes 0.0, and scrollToAtm then uses it to look up a strike.
                adapter.currentPrice = it?.quote_data?.now?:.0
            }
        }
    }

    /**
     * Makes one fetch of the chain. It returns silently until the quote, its quote data, the
     * related stock and the maturity date all exist.
     */
    private fun requestOptionChain() {
        val quote = viewModel.optionRelatedQuote.value?:return
        val quoteData = quote.quote_data?:return
        var quotePrice = quoteData.now
        val related = viewModel.optionRelatedStock.value?:return
        val maturityDate = viewModel.maturityDateLiveData.value?:return
        val periodTypeMode = viewModel.maturityPeriodTypeLiveData.value?:0

        val items = adapter.items
        // Clears only while the fragment is attached but not showing, so a visible list keeps its
        // rows until the response replaces them.
        if (isAdded && !isShowing && maturityDate != 0L) items.clear()

        // The quote price is only sent in chain mode 2
        if (chainMode != 2) quotePrice = .0
        // An empty related id or a zero maturity date stops here, after the items may already have
        // been cleared and before the loading state shows.
        if (related.id.isNullOrEmpty() || maturityDate == 0L) return
        disposable?.dispose()
        // Marks the response so that it scrolls to the strike nearest the current price.
        isEnabled = true
        mViewBinding.stateView.showLoading()
        // The request is bound to end when the fragment pauses, and its result is handled on the
        // main thread.
        QuoteModelHelper.getQuoteManager().requestStream(
            QuoteManager.buildOptionChainStream(
            related, maturityDate, quotePrice, chainPageCount, chainMode, periodTypeMode
        ))
            .compose(bindUntilEvent(FragmentEvent.PAUSE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<OptionChainStream>() {
                override fun onSuccess(money: OptionChainStream) {
                    super.onSuccess(money)
                    // Rows are replaced only when both sides exist and have equal length;
                    // otherwise the old items stay.
                    if (money.call != null &&
                        money.put != null &&
                        money.call.size == money.put.size) {
                        adapter.items.clear()
                        adapter.items.addAll(if (optionType == 1) money.call else money.put)
                        if (isEnabled) {
                            scrollToAtm()
                        }
                        // Posted so the layout has placed the rows before the visible positions
                        // are read. It then starts the watch with rankFreq as the delay.
                        mViewBinding.recyclerView.post {
                            (mViewBinding.recyclerView.layoutManager as? LinearLayoutManager)?.run {
                                onChanged(findFirstVisibleItemPosition(), findLastVisibleItemPosition(), GlobalSettingManager.getInstance().rankFreq)
                            }
                        }
                    }
                    if (adapter.items.size() == 0) mViewBinding.stateView.showEmpty()
                    else {
                        mViewBinding.headerScrollView.scheduleFling()
                        mViewBinding.stateView.showContent()
                    }
                }

                // With no network it shows the network error. Otherwise it keeps any existing rows
                // visible, or shows the empty state when there are none.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (!NetworkUtils.isNetworkAvailable(mActivity)) mViewBinding.stateView.showNetworkError()
                    else if (adapter.items.size() == 0) mViewBinding.stateView.showEmpty()
                    else mViewBinding.stateView.showContent()
                }
            })
    }

    /**
     * Finds the row for the current price's strike, clamped to 0 when the index is negative. It
     * places that row half the state view height minus 41dp from the top; for example, a height of
     * 800px at density 2 gives 400 − 82 = 318px. It returns if the state view has no height yet.
     */
    private fun scrollToAtm() {
        //1) 校准中间
        val position = adapter.currentPrice.let { price ->
            adapter.indexOfStrike(price).coerceAtLeast(0)
        }
        //2) 校正间段
        val recyclerVH = mViewBinding.stateView.height
        if (recyclerVH <= 0) return
        val offsetDistance = (recyclerVH * .5f) - DensityUtils.dpToPx(41.0f)


        //3) 滚动
        (mViewBinding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, offsetDistance.toInt())
    }

    override fun onVisibleChange(isShow: Boolean) {
        super.onVisibleChange(isShow)
        // Hiding stops the watch. Showing either fetches the chain when the list is empty or
        // restarts the watch for the visible rows.
        if (!isShow) {
            disposable?.dispose()
       } else {
            if (adapter.items.size() == 0) requestOptionChain()
            else (mViewBinding.recyclerView.layoutManager as? LinearLayoutManager)?.run {
                notifyChanged(findFirstVisibleItemPosition(), findLastVisibleItemPosition())
            }
        }
    }

    /**
     * Restarts a periodic watch for rows start to end. Out-of-range input returns early; with 10
     * items, start 3 and end 10 is rejected because end must stay below 10, and a single-row range
     * with end equal to start is also rejected.
     */
    override fun onChanged(start: Int, end: Int, delay: Int?) {
        /*use Any Data And Check It*/
        val related = viewModel.optionRelatedStock.value?:return
        val oChainKnown = viewModel.maturityDateLiveData.value?:return
        val periodTypeMode = viewModel.maturityPeriodTypeLiveData.value?:0
        val list = adapter.items
        //超出边界
        if (start < 0 || start >= list.size()
            || end >= list.size()
            || end <= start) return

        // Mode 2 centres on the underlying price and asks for chainPageCount rows. Other modes
        // anchor at the first visible row's strike and ask for exactly the visible count; for
        // example, start 4 and end 12 gives 9.
        val quotePrice = if (chainMode != 2) {
            list[start]?.strikePrice?:.0
        } else {
            viewModel.optionRelatedQuote.value?.quote_data?.now ?: .0
        }
        val count = (if (chainMode == 2) chainPageCount else (end - start + 1))
        if (related.id.isNullOrEmpty() || oChainKnown == 0L || !isShowing) return
        disposable?.dispose()
        // Refreshes every rankFreq, with the first emission after the given delay; only successful
        // data-source emissions pass.
        QuoteModelHelper.getQuoteManager().beginWatchStream(
            QuoteManager.buildOptionChainStream(
                related, oChainKnown, quotePrice, count, chainMode, periodTypeMode
            ),
            GlobalSettingManager.getInstance().rankFreq.toLong(),
            (delay?:0).toLong()
        )
            .filter { it.isDataSource }
            .filter { it.isSuccessed }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<OptionChainStream>() {
                // Keeping the disposable lets the next onChanged call or hiding the page dispose
                // this watch.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }
                override fun onNext(t: OptionChainStream) {
                    super.onNext(t)
                    // Takes this fragment's side of the update; an update whose side is null is
                    // skipped.
                    val rows = (if (optionType == 1) t.call else t.put) ?: return
                    adapter.items.addAll(rows)
                }
            })
    }
}
