/*
 * Shows one side of an option chain, either calls or puts, for the underlying stock and expiry
 * held in a shared view model, and keeps the visible rows updated. A change in expiry, chain
 * length or underlying quote triggers loadOptionChain, which requests the whole chain once and
 * fills the adapter. After the rows are laid out, onChanged starts a live stream for the visible
 * range; scrolling and visibility changes restart that stream. The single disposable field holds
 * whichever request or stream is current, so each new one disposes the previous one first.
 */
package com.fentalor.stock.module.option.fragment

import app.callback.DialogConfig
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.trello.rxlifecycle4.android.FragmentEvent
import app.setting.GlobalSettingManager
import app.util.NetworkUtils
import app.util.PrefsHolder
import app.util.UiUtil
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionChainListBinding
import com.fentalor.stock.module.option.OnScrollListenerWrap
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.OptionDecoration
import com.fentalor.stock.module.option.adapter.OptionChainListAdapter
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.common.rx.SimpleObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.OptionChainData
import com.yx.quote.domainmodel.stream.OptionChainStream
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import viewmodel.IOptionViewModel

class OptionChainListFragment :
    BaseChainFragment<FragmentOptionChainListBinding>() {

    /**
     * Set by newInstance to 1 for calls and 2 for puts; 1 is also used when no arguments exist,
     * and onNext and onSuccess pick the call list only when this is 1.
     */
    private val optionType: Int by lazy { // 期权类型 看跌看涨
        arguments?.getInt("key_option_type") ?: 1
    }

    private val fromTrade: Int by lazy { // 交易
        arguments?.getInt("from_trade") ?: 0
    }

    /**
     * Picks which view model supplies the chain inputs; defaults to true when the fragment has no
     * arguments.
     */
    private val isModeActivity: Boolean by lazy {
        arguments?.getBoolean("KEY_MODE_ACTIVITY") ?: true
    }

    /**
     * Restores the stored chain length, where a stored 0 means mode 0 (visible-range paging) and
     * any other value means mode 2 (fixed count around the underlying price).
     */
    override fun getBundleData() {
        super.getBundleData()
        pageCount =
            PrefsHolder.getInstance().getInt("key_option_chain_page_count", 0)
        pageMode = if (pageCount == 0) 0 else 2
    }

    private var pageCount = 0
    private var pageMode = 2

    fun setPageMode(mode: Int) {
        pageMode = mode
    }

    /**
     * Tapping a row opens stock detail for that option contract; if Stock.newStock returns null,
     * nothing opens.
     */
    private val adapter by lazy {
        OptionChainListAdapter(mViewBinding.recyclerView).apply {
            clickCallback = DialogConfig {
                val optionChainData = items[it] as OptionChainData
                val stock =
                    Stock.newStock(optionChainData.market, optionChainData.code, optionChainData.name)
                stock?.apply { StockDetailActivity.startWithSecu(mActivity, stock) }
            }
        }
    }

    /**
     * In activity mode this is the activity's OptionChainViewModel; otherwise it is the
     * StockDetailViewModel of the grandparent fragment, which must then be a ViewModelStoreOwner.
     */
    private val viewModel: IOptionViewModel by lazy {
        if (isModeActivity) ViewModelProvider(
            mActivity as ViewModelStoreOwner
        )[OptionChainViewModel::class.java]
        else ViewModelProvider(parentFragment?.parentFragment as ViewModelStoreOwner)[StockDetailViewModel::class.java]
    }

    private var disposable: Disposable? = null

    /**
     * Set when a chain request starts, so its rows scroll to the ATM strike.
     */
    private var enabled = false

    /**
     * Reads the adapter's item list directly, so it sees the same rows the adapter shows.
     */
    private val decoration: OptionDecoration by lazy {
        OptionDecoration(adapter.items)
    }

    /**
     * The lazy decoration and adapter live as long as the fragment, so the view's links to them
     * are cleared here, and onViewCreated attaches them again to the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mViewBinding.recyclerView.layoutManager = null
        mViewBinding.recyclerView.itemAnimator = null
        mViewBinding.recyclerView.removeItemDecoration(decoration)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setDisplayMode(optionType)
        mViewBinding.stateLayout.emptyTextView.text = ResUtils.getAppString(R.string.empty_default)
        mViewBinding.recyclerView.itemAnimator = null
        mViewBinding.recyclerView.layoutManager =
            LinearLayoutManager(mActivity)
        mViewBinding.recyclerView.addItemDecoration(decoration)
        mViewBinding.recyclerView.adapter = adapter

        // Each change in the visible range restarts the live subscription for the new rows.
        mViewBinding.recyclerView.addOnScrollListener(object : OnScrollListenerWrap() {
            override fun onVisibleRangeChanged(firstVisibleItemPosition: Int, lastVisibleItemPosition: Int) {
                notifyChanged(firstVisibleItemPosition, lastVisibleItemPosition)
            }
        })

        mViewBinding.stateLayout.setOnReloadListener { loadOptionChain() }

        // A new expiry or a new chain length from the view model reloads the whole chain; a new
        // length also switches the paging mode in the same way as getBundleData.
        viewModel.maturityDateLiveData.observe(viewLifecycleOwner) { loadOptionChain() }
        viewModel.optionChainLen.observe(viewLifecycleOwner) {
            pageCount = it
            setPageMode(if (it == 0) 0 else 2)
            loadOptionChain()
        }
        viewModel.optionRelatedQuote.observe(viewLifecycleOwner) {
            // The first quote that arrives while the decoration has no ATM quote triggers a
            // reload, because loadOptionChain returns early until a quote exists. Later, a price
            // change with a non-fixed ATM only redraws the decorations.
            if (decoration.atmQuote == null && it != null) {
                // 当atm不存在的时候，如果获取到行情,刷新列表避免atm在下面看不到
                loadOptionChain()
            } else if (!decoration.isAtmFixed() && decoration.atmQuote?.quote_data?.now != it?.quote_data?.now) {
                // 当atm出现改变的时候需要invalidate
                mViewBinding.recyclerView.invalidateItemDecorations()
            }

            // 设置atm 引用
            decoration.atmQuote = it
            // With no quote the underlying price becomes 0.0, which scrollToAtm passes to
            // findStrikeIndex.
            adapter.underlyingPrice = it?.quote_data?.now ?: 0.0
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)

        // Hiding stops the current request or stream. Showing with no rows loads the full chain;
        // showing with rows only resubscribes to the rows on screen.
        if (!visible) disposable?.dispose()
        else if (adapter.items.size() == 0) loadOptionChain()
        else {
            val layoutManager =
                mViewBinding.recyclerView?.layoutManager as? LinearLayoutManager
            layoutManager?.apply {
                notifyChanged(findFirstVisibleItemPosition(), findLastVisibleItemPosition())
            }
        }
    }

    /**
     * Starts a live stream for the rows between the two positions, delayed by debounceMills when
     * it is given.
     */
    override fun onChanged(firstPosition: Int, lastPosition: Int, debounceMills: Int?) {
        // 数据没加载完成则跳过
        val stock = viewModel.optionRelatedStock.value ?: return
        val maturityDate = viewModel.maturityDateLiveData.value ?: return
        val maturityPeriodType = viewModel.maturityPeriodTypeLiveData.value ?: 0


        val datas = adapter.items
        // A range that is out of bounds or holds only one row is skipped: firstPosition 4 and
        // lastPosition 4 returns, as does a lastPosition equal to the list size.
        if (firstPosition < 0 || firstPosition >= datas.size() || lastPosition >= datas.size() || lastPosition <= firstPosition) {
            return
        }

        var relatedUnderlyingPrice = viewModel.optionRelatedQuote.value?.quote_data?.now ?: 0.0
        // In mode 2 the stream is centred on the underlying price; in other modes it is anchored
        // at the strike of the first visible row.
        if (pageMode != 2) {
            relatedUnderlyingPrice = datas[firstPosition]?.strikePrice ?: 0.0
        }

        // 模式 2 按 pageCount 订阅，否则按可见范围条数
        val count = if (pageMode == 2) pageCount else lastPosition - firstPosition + 1
        // The stream starts only for a stock with an id, a non-zero expiry and a fragment that is
        // showing, and the previous stream is disposed first so only one runs.
        if (!TextUtils.isEmpty(stock.id) && maturityDate != 0L && isShowing()) {
            disposable?.dispose()
            QuoteModelHelper.getQuoteManager()
                .beginWatchStream(
                    QuoteManager.buildOptionChainStream(
                        stock,
                        maturityDate,
                        relatedUnderlyingPrice,
                        count,
                        pageMode,
                        maturityPeriodType
                    ),
                    GlobalSettingManager.getInstance().getRankFreq().toLong(),
                    (debounceMills ?: 0).toLong()
                )
                .filter { it.isDataSource }
                .filter { it.isSuccessed }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObserver<OptionChainStream>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposable = d
                    }

                    override fun onNext(optionChain: OptionChainStream) {
                        super.onNext(optionChain)
                        // Takes the side matching optionType; an update without that side is
                        // ignored.
                        val rows = (if (optionType == 1) optionChain.call else optionChain.put) ?: return
                        adapter.items.addAll(rows)
                    }
                })
        }
    }

    /**
     * Requests the full chain once, and only after the underlying quote, stock and expiry have all
     * reached the view model.
     */
    private fun loadOptionChain() {
        val quoteInfo = viewModel.optionRelatedQuote.value ?: return
        val quoteDataData = quoteInfo.quote_data ?: return
        val relatedUnderlyingPrice = quoteDataData.now

        // 数据没加载完成则跳过
        val stock = viewModel.optionRelatedStock.value ?: return
        val maturityDate = viewModel.maturityDateLiveData.value ?: return
        val maturityPeriodType = viewModel.maturityPeriodTypeLiveData.value ?: 0
        val datas = adapter.items
        // While the fragment is added but not showing, a valid expiry clears the old rows, so the
        // next showing load starts empty.
        if (isAdded && !isShowing()) {
            if (maturityDate != 0L) {
                datas.clear()
            }
        }

        // 非模式 2 时价格传 0
        val price = if (pageMode != 2) {
            0.0
        } else relatedUnderlyingPrice
        if (!TextUtils.isEmpty(stock.id) && maturityDate != 0L) {
            disposable?.dispose()
            enabled = true

            mViewBinding.stateLayout.showLoading()
            QuoteModelHelper.getQuoteManager()
                .requestStream(
                    QuoteManager.buildOptionChainStream(
                        stock, maturityDate, price, pageCount, pageMode, maturityPeriodType
                    )
                )
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<OptionChainStream>() {
                    override fun onSuccess(result: OptionChainStream) {
                        super.onSuccess(result)
                        // Rows are replaced only when both sides arrive with equal lengths;
                        // otherwise the old rows stay and only the state layout below is updated.
                        if (result.call != null && result.put != null && result.call.size == result.put.size) {
                            adapter.items.clear()
                            val datas = if (optionType == 1) result.call else result.put
                            adapter.items.addAll(datas)
                            if (enabled) scrollToAtm()
                            // Posted so the layout manager reports positions after the new rows
                            // and scroll are laid out; the live stream then starts for those rows,
                            // debounced by the rank frequency.
                            mViewBinding.recyclerView.post {
                                val layoutManager =
                                    mViewBinding.recyclerView?.layoutManager as? LinearLayoutManager
                                layoutManager?.apply {
                                    onChanged(
                                        findFirstVisibleItemPosition(),
                                        findLastVisibleItemPosition(),
                                        GlobalSettingManager.getInstance().getRankFreq()
                                    )
                                }
                            }
                        }

                        if (adapter.items.size() == 0) {
                            mViewBinding.stateLayout.showEmpty()
                        } else mViewBinding.stateLayout.showContent()
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // Offline shows the error state with its reload action; any other failure
                        // keeps rows that are already shown, or shows empty if none.
                        if (!NetworkUtils.isConnected(mActivity)) {
                            mViewBinding.stateLayout.showError()
                        } else {
                            if (adapter.items.size() == 0) {
                                mViewBinding.stateLayout.showEmpty()
                            } else mViewBinding.stateLayout.showContent()
                        }
                    }
                })
        }
    }

    /**
     * Scrolls so the row nearest the underlying price sits about 41dp above the middle of the
     * state layout. If the strike is not found, the index is clamped to row 0. For example, an
     * 800px height with 41dp equal to 123px gives an offset of 400 - 123 = 277px.
     */
    private fun scrollToAtm() {
        val indexOfAtm = adapter.findStrikeIndex(adapter.underlyingPrice)
        val position = indexOfAtm.coerceAtLeast(0)
        val height = mViewBinding.stateLayout.height
        // Before the first layout the height is 0, so scrolling is skipped.
        if (height <= 0) {
            return
        }
        val offset =
            (height * 0.5f - UiUtil.dpToPx(41f)).toInt()
        val layoutManager = mViewBinding.recyclerView.layoutManager
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, offset)
    }

    companion object {
        /**
         * Stores the call or put flag as 1 or 2, plus the view model mode and the trade value, in
         * the arguments that the lazy fields read.
         */
        fun newInstance(
            fromCall: Boolean,
            isModeActivity: Boolean,
            fromTrade: Int
        ) = OptionChainListFragment().apply {
            arguments = Bundle().apply {
                putInt("key_option_type", if (fromCall) 1 else 2)
                putBoolean("KEY_MODE_ACTIVITY", isModeActivity)
                putInt("from_trade", fromTrade)
            }
        }
    }
}
