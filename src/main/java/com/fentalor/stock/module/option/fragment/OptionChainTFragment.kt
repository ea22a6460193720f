/*
 * Shows an option chain with calls and puts side by side per strike, for the underlying held by a
 * shared view model. Changes to the maturity date, chain length or underlying quote on that view
 * model call loadChain. loadChain cancels earlier work, fetches one snapshot and fills the
 * adapter's item list. After layout it calls loadVisibleRange, which starts a repeating watch on
 * the visible rows, and scrolling restarts that watch for the new range. requestDisposable holds
 * the snapshot request and streamDisposable holds the watch, and both are cancelled when the
 * fragment is hidden.
 */
package com.fentalor.stock.module.option.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.databinding.FragmentOptionChainBinding
import com.fentalor.stock.module.option.OnScrollListenerWrap
import com.fentalor.stock.module.option.OptionAllDecoration
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.adapter.OptionTChainAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import draw.DensityUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.rx.SimpleObserver
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.disposables.Disposable
import model.OptionSortItem
import app.util.PrefsHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.setting.GlobalSettingManager
import viewmodel.IOptionViewModel

class OptionChainTFragment : BaseBindFragment<FragmentOptionChainBinding>() {

    /**
     * Missing arguments default to the activity-scoped view model.
     */
    private val activityMode: Boolean by lazy {
        arguments?.getBoolean("KEY_MODE_ACTIVITY") ?: true
    }

    private val fromTrade: Int by lazy {
        arguments?.getInt("from_trade") ?: 0
    }

    /**
     * Activity mode shares OptionChainViewModel with the host activity. Otherwise
     * StockDetailViewModel comes from the grandparent fragment's store, so this fragment must sit
     * two levels below that fragment.
     */
    private val viewModel: IOptionViewModel by lazy {
        if (activityMode) {
            ViewModelProvider(mActivity as ViewModelStoreOwner)[OptionChainViewModel::class.java]
        } else {
            ViewModelProvider(parentFragment?.parentFragment as ViewModelStoreOwner)[StockDetailViewModel::class.java]
        }
    }

    /**
     * Built on the adapter's own item list, so the decoration sees the same rows the adapter
     * holds.
     */
    private val itemDecoration by lazy {
        OptionAllDecoration(adapter.items)
    }

    private val linearLayoutManager by lazy {
        LinearLayoutManager(mActivity)
    }

    /**
     * The first listener opens the detail screen for the row's call contract and the second for
     * its put. Positions outside items are ignored, and a null result from Stock.newStock opens
     * nothing.
     */
    private val adapter by lazy {
        OptionTChainAdapter(mActivity).apply {
            setClickListeners({ pos ->
                if (pos >= 0 && pos < items.size()) {
                    val data = (items[pos] as OptionSortItem).callData
                    Stock.newStock(data.market, data.code)?.let {
                        StockDetailActivity.startWithSecu(this@OptionChainTFragment.mActivity, it)
                    }
                }
            }, { pos ->
                if (pos >= 0 && pos < items.size()) {
                    val data = (items[pos] as OptionSortItem).putData
                    Stock.newStock(data.market, data.code)?.let {
                        StockDetailActivity.startWithSecu(this@OptionChainTFragment.mActivity, it)
                    }
                }
            })
        }
    }

    /**
     * Number of strikes requested in mode 2, where 0 selects full-chain mode. Every place that
     * sets it also sets chainMode from it.
     */
    private var optionChainLen = 0

    // 0 全部 2 指定个数
    var chainMode = 0

    /**
     * One-shot snapshot subscription from loadChain, cancelled by dispose().
     */
    var requestDisposable: Disposable? = null

    /**
     * Repeating watch subscription from loadVisibleRange, cancelled by disposeStream().
     */
    var streamDisposable: Disposable? = null

    companion object {
        /**
         * @param activityMode true:绑定activity级ViewModel  false 绑定fragment级ViewModel, default true
         */
        fun newInstance(activityMode: Boolean, from_trade: Int): OptionChainTFragment {
            val fragment = OptionChainTFragment()
            val args = Bundle()
            args.putBoolean("KEY_MODE_ACTIVITY", activityMode)
            args.putInt("from_trade", from_trade)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getBundleData() {
        super.getBundleData()
        // Restores the saved chain length. A stored 30 gives mode 2 with 30 strikes, while a
        // missing key gives 0 and full-chain mode.
        optionChainLen = PrefsHolder.getInstance().getInt("key_option_chain_page_count", 0)
        chainMode = if (optionChainLen == 0) {
            0
        } else {
            2
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.resultRecyclerView.run {
            layoutManager = linearLayoutManager
            itemAnimator = null
            addItemDecoration(itemDecoration)
            // Caps the pool for view type 0 at 10 recycled rows.
            recycledViewPool.setMaxRecycledViews(0, 10)
            adapter = this@OptionChainTFragment.adapter

            // Scroll-driven range changes restart the watch with freq 0, while the call made after
            // a load passes rankFreq.
            addOnScrollListener(object : OnScrollListenerWrap() {
                override fun onVisibleRangeChanged(startPos: Int, endPos: Int) {
                    loadVisibleRange(startPos, endPos)
                }
            })

        }
        // A new maturity date needs a fresh snapshot, so the list is cleared and the loading state
        // is shown.
        viewModel.maturityDateLiveData.observe(viewLifecycleOwner) {
            loadChain(true)
        }

        // A chain length change switches mode the same way getBundleData does and reloads from
        // scratch.
        viewModel.optionChainLen.observe(viewLifecycleOwner) {
            optionChainLen = it
            chainMode = if (it == 0) {
                0
            } else {
                2
            }
            loadChain(true)
        }

        viewModel.optionRelatedQuote.observe(viewLifecycleOwner) {
            // The adapter gets the underlying price, or 0.0 when no quote is available.
            adapter.setUnderlyingPrice(it?.quote_data?.now ?: 0.0)
            // loadChain returns early while no quote is known, so the first non-null quote is what
            // starts the initial load. loadChain reads the quote from the view model, not from the
            // decoration, so setting quoteInfo afterwards does not affect it.
            if (itemDecoration.quoteInfo == null && it != null) {
                loadChain(true)
                itemDecoration.quoteInfo = it
            } else {
                // Later quotes only repaint: decorations are redrawn and the visible rows are
                // rebound with the price as payload. For example, a first visible row of 3 and a
                // last of 10 rebinds 8 rows.
                itemDecoration.quoteInfo = it
                mViewBinding.resultRecyclerView.invalidateItemDecorations()
                val firstPos = linearLayoutManager.findFirstVisibleItemPosition()
                val lastPos = linearLayoutManager.findLastVisibleItemPosition()
                // NO_POSITION means nothing is laid out, so there is nothing to rebind.
                if (firstPos != RecyclerView.NO_POSITION) {
                    adapter.notifyItemRangeChanged(
                        firstPos,
                        lastPos - firstPos + 1,
                        it?.quote_data?.now ?: 0.0
                    )
                }
            }

        }
    }

    private fun scrollToCurrentPrice() {
        val info = viewModel.optionRelatedQuote.value
        val curPrice = info?.quote_data?.now ?: 0.0
        // A negative result is clamped to the first row.
        val curPos = adapter.findPositionForPrice(curPrice).coerceAtLeast(0)
        val startY = mViewBinding.stateLayout.height
        // Before stateLayout is measured its height is 0, so the scroll is skipped instead of
        // using an offset based on a zero height.
        if (startY <= 0) return
        // Places the price row near the middle of the view. A height of 1000 px and a dp2px result
        // of 138 give an offset of 362 px from the top.
        val finalY =
            startY * 0.5f - DensityUtils.dp2px(46f)
        linearLayoutManager.scrollToPositionWithOffset(curPos, finalY.toInt())
    }

    private fun disposeStream() {
        streamDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Becoming visible reloads the chain, showing the loading state only when the list has no
     * rows. Hiding cancels both the snapshot request and the watch, so no updates arrive while
     * hidden.
     */
    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            loadChain(adapter.items.size() == 0)
        } else {
            dispose()
            disposeStream()
        }
    }

    /**
     * The layout manager and the decoration are lazy fields that outlive the view, and a
     * LinearLayoutManager can be attached to only one RecyclerView. Both are therefore detached
     * here before the view is torn down.
     */
    override fun onDestroyView() {
        mViewBinding?.resultRecyclerView?.let {
            it.layoutManager = null
            it.itemAnimator = null
            it.removeItemDecoration(itemDecoration)
        }
        super.onDestroyView()
    }

    fun dispose() {
        requestDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

    }

    /**
     * loading true shows the loading state and clears the list when data arrives. false keeps the
     * existing rows and appends the new ones.
     */
    private fun loadChain(loading: Boolean) {
        val info = viewModel.optionRelatedQuote.value ?: return
        val lastPrice = info.quote_data?.now ?: return
        val stock = viewModel.optionRelatedStock.value ?: return
        val startTime = viewModel.maturityDateLiveData.value
        val periodType = viewModel.maturityPeriodTypeLiveData.value ?: 0
        // Mode 2 centres the requested window on the underlying's last price, while full-chain
        // mode sends 0.0.
        val specialPrice = if (chainMode == 2) lastPrice else 0.0

        // Each early return shows content, so an earlier loading state is not left on screen.
        if (startTime == null) {
            mViewBinding.stateLayout.showContent()
            return
        }

        if (TextUtils.isEmpty(stock.id) || startTime == 0L) {
            mViewBinding.stateLayout.showContent()
            return
        }

        if (!isShowing()) {
            mViewBinding.stateLayout.showContent()
            return
        }

        if (loading) {
            mViewBinding.stateLayout.showLoading()
        }
        // Both subscriptions are cancelled first, so an older snapshot or watch cannot write into
        // the list after this request starts.
        dispose()
        disposeStream()
        QuoteModelHelper.getQuoteManager()
            .requestStream(
                QuoteManager.buildOptionChainStream(
                    stock,
                    startTime,
                    specialPrice,
                    optionChainLen,
                    chainMode,
                    periodType
                )
            )
            .filter(DataSourceFilter)
            .filter(SuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                SimpleObserver<OptionChainStream>() {
                override fun onSuccess(t: OptionChainStream) {
                    super.onSuccess(t)
                    if (loading) {
                        adapter.items.clear()
                    }

                    val callList = t.call
                    // An empty call or put side shows the empty state. When loading is true the
                    // list has already been cleared by this point.
                    if (callList.isNullOrEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                        return
                    }

                    val putList = t.put
                    if (putList.isNullOrEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                        return
                    }

                    // Each row pairs a call with the put at the same index and is keyed by the
                    // call's strike price.
                    val list = callList.mapIndexed { index, option ->
                        OptionSortItem(option, putList[index], option.strikePrice)
                    }

                    if (list.isEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                        return
                    }

                    adapter.items.addAll(list)

                    if (adapter.items.size() == 0) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                    // Only a full reload jumps to the current price; appended data keeps the
                    // user's scroll position.
                    if (loading)
                        scrollToCurrentPrice()
                    // Posted so it runs after the RecyclerView has laid out the new rows, when the
                    // first and last visible positions are valid.
                    mViewBinding.resultRecyclerView.post {
                        loadVisibleRangeFromLayout()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Stored so that dispose() and later loads can cancel this request.
                    requestDisposable = d
                }
            })
    }


    /**
     * Starts the watch for the rows visible after a load, passing rankFreq as freq.
     */
    private fun loadVisibleRangeFromLayout() {
        val manager =
            mViewBinding.resultRecyclerView.layoutManager as? LinearLayoutManager ?: return
        loadVisibleRange(
            manager.findFirstVisibleItemPosition(),
            manager.findLastVisibleItemPosition(),
            GlobalSettingManager.getInstance().rankFreq
        )
    }

    /**
     * Restarts the repeating watch for rows startPos to endPos. In full-chain mode the window
     * begins at the strike of row startPos and spans endPos - startPos + 1 rows, so rows 5 to 12
     * give 8. In mode 2 the window is centred on the last price, as in loadChain, and spans
     * optionChainLen rows.
     */
    fun loadVisibleRange(startPos: Int, endPos: Int, freq: Int = 0) {
        val stock = viewModel.optionRelatedStock.value ?: return
        val startTime = viewModel.maturityDateLiveData.value ?: return
        val periodType = viewModel.maturityPeriodTypeLiveData.value ?: 0
        val items = adapter.items
        // Ranges past the end of the list, or with endPos not above startPos, are ignored, so a
        // single visible row starts no watch.
        if (startPos < 0 || startPos >= items.size()) return
        if (endPos >= items.size()) return
        if (endPos <= startPos) return

        val info = viewModel.optionRelatedQuote.value
        var lastPrice = info?.quote_data?.now ?: 0.0
        if (chainMode != 2) {
            val from = items[startPos] as OptionSortItem?
            lastPrice = from?.strikePrice ?: 0.0
        }
        val len = if (chainMode == 2) optionChainLen else endPos - startPos + 1

        if (TextUtils.isEmpty(stock.id) || startTime == 0L) {
            return
        }

        if (!isShowing()) return

        // Only the watch is replaced here; a snapshot request still running from loadChain is left
        // alone.
        disposeStream()
        QuoteModelHelper.getQuoteManager()
            .beginWatchStream(
                QuoteManager.buildOptionChainStream(
                    stock,
                    startTime,
                    lastPrice,
                    len,
                    chainMode,
                    periodType
                ), GlobalSettingManager.getInstance().rankFreq.toLong(), freq.toLong()
            )
            .filter(DataSourceFilter)
            .filter(SuccessFilter)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                RxObserver<OptionChainStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    streamDisposable = d
                }

                override fun onNext(t: OptionChainStream) {
                    super.onNext(t)

                    val callList = t.call
                    if (callList.isNullOrEmpty()) {
                        return
                    }

                    val putList = t.put
                    if (putList.isNullOrEmpty()) {
                        return
                    }
                    val list = callList.mapIndexed { index, option ->
                        OptionSortItem(option, putList[index], option.strikePrice)
                    }
                    if (list.isEmpty()) {
                        return
                    }

                    // In mode 2 each update replaces the whole list; otherwise its rows are
                    // appended to adapter.items.
                    if (chainMode == 2) {
                        adapter.items.replaceAll(list)
                    } else {
                        adapter.items.addAll(list)
                    }
                }
            })


    }
}
