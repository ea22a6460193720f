/*
 * Runs the traditional-layout stock quote page. It wires the quote view model into the pankou,
 * chart, deal and index views, and lazily inflates the tick list and one of two broker views from
 * view stubs. Page-model flags from the view model choose the broker view and decide whether the
 * cash-flow and analysis child fragments are added, while the quote level toggles a delay row in
 * the tick list. Quote observers are attached in onResume and removed in onPause. RxBus events
 * reset request flags or replace pankou data, and the scroll offset gates pull-to-refresh and is
 * forwarded to the detail activity's title.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleObserver
import app.dialog.DialogUtils
import app.feature2.TradeFeature
import com.trello.rxlifecycle4.android.FragmentEvent
import app.quote.isHkCasAuction
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentTraditionalQuoteBinding
import com.fentalor.stock.module.quote.stockquote.StockCashFlowFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.views.ObservableScrollView
import com.fentalor.stock.module.quote.view.stockdetail.StockBrokerBmpView
import com.fentalor.stock.module.quote.view.stockdetail.StockBrokerTraditionalView
import com.fentalor.stock.module.quote.view.stockdetail.StockExtraPankouTraditionalView
import com.fentalor.stock.module.quote.view.stockdetail.StockTickTraditionalView
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.ResUtils
import draw.DensityUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import events.PankouEvent
import event.RefreshEvent
import stockpage.QuoteFlags
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class StockTraditionalQuoteFragment : BaseQuoteFragment<FragmentTraditionalQuoteBinding>() {

    /**
     * Null until the tick stub is inflated, which first happens when updateTickSection makes that
     * stub visible.
     */
    private var tickView: StockTickTraditionalView? = null

    /**
     * Set only when the searchRecommend stub inflates, on the first page model with
     * brokerQueueVisible set.
     */
    private var brokerTraditionalView: StockBrokerTraditionalView? = null

    /**
     * Set only when brokerBmpStub inflates, on the first page model without brokerQueueVisible.
     */
    private var brokerBmpView: StockBrokerBmpView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_traditional_quote
    }

    companion object {
        fun newInstance() = StockTraditionalQuoteFragment()
    }

    /**
     * Last vertical offset reported by the scroll listener; it decides whether pull-to-refresh is
     * enabled.
     */
    private var scrollY = 0
    private var extraPankouView: StockExtraPankouTraditionalView? = null


    /**
     * Kept as a field so the page-model LiveData always gets the same observer instance; null
     * flags are ignored downstream.
     */
    private val pageModelObserver =
        Observer<QuoteFlags?> { flags -> onPageModelChanged(flags) }


    /**
     * The stub inflate listeners must be installed before the page-model updates make any stub
     * visible, or the tick and broker fields would never be assigned.
     */
    override fun initBaseView(root: View) {
        super.initBaseView(root)
        initRefreshView()
        initPankouView()
        initChartView()
        initHkIndexView()
        initDealView()
        initBrokerView()
        initBrokerBmpStub()
        initTickStub()
        // The subscription is disposed at DESTROY_VIEW, so RefreshEvent is handled for as long as
        // the view exists.
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this@StockTraditionalQuoteFragment,
            RefreshEvent::class.java,
            FragmentEvent.DESTROY_VIEW
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<RefreshEvent> {
                override fun accept(refreshEvent: RefreshEvent) {
                    onRefresh()
                }
            })
    }


    /**
     * Each PankouEvent replaces the pankou list data, delivered on the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this@StockTraditionalQuoteFragment,
            PankouEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : RxObserver<PankouEvent>() {
                override fun onNext(t: PankouEvent) {
                    super.onNext(t)
                    mViewBinding.resultRecyclerView.data = t.data()
                }
            })
    }


    /**
     * Confirm leads to onDelayConfirm; cancel runs an empty callback, so the dialog just closes.
     */
    private fun onDelayInfoClick() {
        DialogUtils.showDialogWithCancel(
            requireActivity(),
            ResUtils.getAppString(R.string.bmp_delay_quote_info),
            ResUtils.getAppString(R.string.to_know),
            this@StockTraditionalQuoteFragment::onDelayConfirm,
            ResUtils.getAppString(R.string.cancel),
            this@StockTraditionalQuoteFragment::noOp
        )
    }

    private fun noOp() {}

    /**
     * Every observer this view owner has on the quote and quote-source LiveData is removed,
     * including the height lambda and those added by the page-model updates; level and page-model
     * observers stay attached.
     */
    override fun onPause() {
        super.onPause()
        if (mViewBinding != null) {
            mViewBinding.historyStocks.setOnScrollListener(null)
        }
        if (mViewBinding != null) {
            val owner = viewLifecycleOwner
            viewModel.getQuoteLiveData(greyType).removeObservers(owner)
            viewModel.getQuoteSourceLiveData().removeObservers(owner)
        }
    }

    /**
     * Observers are re-attached on each resume to mirror onPause; the binding check stops this
     * from running once the view is gone.
     */
    override fun onResume() {
        super.onResume()
        if (mViewBinding==null)return

        mViewBinding.historyStocks.setOnScrollListener(scrollListener)
        viewModel.getQuoteLiveData(greyType).let {
            it.observe(viewLifecycleOwner, mViewBinding.displayItems.quoteInfoObserver)
            it.observe(viewLifecycleOwner, mViewBinding.resultRecyclerView.quoteInfoObserver)
            it.observe(viewLifecycleOwner, mViewBinding.clearImage.quoteInfoObserver)
            it.observe(viewLifecycleOwner, mViewBinding.dealView.quoteInfoObserver)
            // Resizes searchResults per quote: 215dp during an HK CAS auction, otherwise 120dp.
            it.observe(viewLifecycleOwner) { quoteInfo: QuoteInfo ->
                val dpToPx =
                    if (quoteInfo.isHkCasAuction()) DensityUtils.dpToPx(215f) else DensityUtils.dpToPx(
                        120f
                    )
                // Layout params are reassigned only when the height changes, so a steady stream of
                // quotes does not request a layout every time.
                if (mViewBinding.searchResults.layoutParams.height != dpToPx) {
                    val layoutParams = mViewBinding.searchResults.layoutParams
                    layoutParams.height = dpToPx
                    mViewBinding.searchResults.layoutParams = layoutParams
                }
            }
        }
        val quoteSourceLiveData = viewModel.getQuoteSourceLiveData()
        val quoteInfoObserver =
            tickView?.quoteInfoObserver
        // The tick view exists only after its stub has inflated, so before that no quote-source
        // observer is added.
        if (quoteInfoObserver != null) {
            quoteSourceLiveData.observe(viewLifecycleOwner, quoteInfoObserver)
        }
        val view = brokerTraditionalView
        // Only a shown broker view is fed quotes; LiveData ignores a repeated observe with the
        // same observer and owner, so overlap with updateBrokerVisibility adds nothing twice.
        if (view != null && view.visibility == View.VISIBLE) {
            viewModel.getQuoteLiveData(greyType).observe(viewLifecycleOwner, view.quoteInfoObserver)
        }
        val bmpView = brokerBmpView
        if (bmpView != null && bmpView.visibility == View.VISIBLE) {
            viewModel.getQuoteLiveData(greyType).observe(viewLifecycleOwner, bmpView.quoteInfoObserver)
        }
        val stockExtraPankouView = extraPankouView
        if (stockExtraPankouView != null && stockExtraPankouView.visibility == View.VISIBLE) {
            viewModel.getQuoteLiveData(greyType)
                .observe(viewLifecycleOwner, stockExtraPankouView.quoteInfoObserver)
        }
        // Asks the view model to refresh the quote level on every resume, which feeds the
        // delay-row observer in onViewCreated.
        viewModel.refreshQuoteLevel()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Level 0 hides the tick delay row and any other value shows it; this only toggles
        // visibility, as the row's link text and click handler are set up in onTickStubInflated.
        viewModel.getLevelLiveData().observe(viewLifecycleOwner) { level ->
            tickView?.findViewById<View>(R.id.layout_tick_detail_delay)?.visibility =
                if (level == 0) View.GONE else View.VISIBLE
        }
        // The page-model observer is registered after the load request; each flags emission then
        // drives the stubs and child fragments.
        viewModel.loadQuoteInfo()
        viewModel.getPageModelLiveData()
            .observe(viewLifecycleOwner, pageModelObserver)
    }

   

    /**
     * Clears the tick view's market status and marks the broker BMP and deal views to request
     * again; the broker view is skipped while its stub is uninflated.
     */
    private fun onRefresh() {
        tickView?.setMarketStatus(null)
        brokerBmpView?.needRequest = true
        mViewBinding.dealView.needRequest = true
    }




    private fun notifyRefreshEnableChanged() {
        // Refresh stays enabled only while the offset is zero, at the top; a positive offset from
        // the scroll view disables it.
        viewModel.getRefreshEnabledLiveData().value = scrollY <= 0
    }

    // Tracks the scroll offset and forwards scroll changes to the hosting detail activity
    private val scrollListener: ObservableScrollView.OnScrollListener =
        object : ObservableScrollView.OnScrollListener {
            // Stores the offset first so notifyRefreshEnableChanged sees the new value.
            override fun onScrollChanged(
                scrollView: ObservableScrollView?,
                isAutoScroll: Boolean,
                x: Int,
                y: Int,
                oldX: Int,
                oldY: Int,
            ) {
                scrollY = y
                notifyRefreshEnableChanged()
                // The title scroll is forwarded only when the host is a StockDetailActivity; other
                // hosts just get the refresh gating.
                if (mActivity is StockDetailActivity) {
                    (mActivity as StockDetailActivity).stockTitle.scrollListener
                        .onScrollChange(scrollView, x, y, oldX, oldY)
                }
            }


            override fun onScrollStateChanged(scrollView: ObservableScrollView?, scrollState: Int) {
                // No implementation needed
            }
        }






    /**
     * Making the stub visible inflates it on the first call, which synchronously runs
     * onTickStubInflated, so tickView is already set by the null check below.
     */
    private fun updateTickSection(flags: QuoteFlags) {
        mViewBinding?.etfAdapter?.visibility = View.VISIBLE
        val tickViewHolder = tickView
        if (tickViewHolder != null) {
            viewModel.getQuoteSourceLiveData().observe(
                viewLifecycleOwner,
                tickViewHolder.quoteInfoObserver
            )
        }
        // Same rule as the level observer: 0 hides the row, and any other value, including null,
        // shows it.
        if (viewModel.getLevelLiveData().value == 0) {
            tickView?.findViewById<View>(R.id.layout_tick_detail_delay)?.visibility =
                View.GONE
        } else {
            tickView?.findViewById<View>(R.id.layout_tick_detail_delay)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Shows exactly one broker variant: brokerQueueVisible picks the traditional view, otherwise
     * the BMP view, and the other is set to GONE if it was ever inflated. After inflation, making
     * a stub visible again applies to its inflated view.
     */
    private fun updateBrokerVisibility(flags: QuoteFlags) {
        if (flags.brokerQueueVisible) {
            mViewBinding?.searchRecommend?.visibility = View.VISIBLE
            val traditionalView = brokerTraditionalView
            if (traditionalView != null) {
                viewModel.getQuoteLiveData(greyType)
                    .observe(
                        viewLifecycleOwner,
                        traditionalView.quoteInfoObserver
                    )
            }
            brokerBmpView?.visibility = View.GONE
        } else {
            mViewBinding?.brokerBmpStub?.visibility = View.VISIBLE
            val bmpView = brokerBmpView
            if (bmpView != null) {
                viewModel.getQuoteLiveData(greyType)
                    .observe(viewLifecycleOwner, bmpView.quoteInfoObserver)
            }
            brokerTraditionalView?.visibility = View.GONE
        }
    }

    /**
     * The child fragment is found by tag, so repeated emissions with the flag on reuse one
     * instance; commitNow makes it visible to the next lookup at once.
     */
    private fun updateCashFlow(flags: QuoteFlags) {
        mViewBinding?.fundRecyclerView?.visibility =
            if (flags.capitalFlowVisible) View.VISIBLE else View.GONE
        val cashFlowFragment = childFragmentManager.findFragmentByTag("TAG_CASH")
        if (flags.capitalFlowVisible) {
            if (cashFlowFragment == null) {
                childFragmentManager.beginTransaction().replace(
                    R.id.container_cash_flow,
                    StockCashFlowFragment(),
                    "TAG_CASH"
                )
                    .commitNowAllowingStateLoss()
            } else {
                // An existing fragment is shown rather than replaced, keeping its state.
                childFragmentManager.beginTransaction().show(cashFlowFragment)
                    .commitNowAllowingStateLoss()
            }
        } else if (!flags.capitalFlowVisible && cashFlowFragment != null) {
            // Turning the flag off removes the fragment, so turning it on again creates a new one.
            childFragmentManager.beginTransaction().remove(cashFlowFragment).commitNowAllowingStateLoss()
        }
    }


    /**
     * Each non-null flags emission re-applies all four sections.
     */
    private fun onPageModelChanged(flags: QuoteFlags?) {
        if (flags == null)return
        updateBrokerVisibility(flags)
        updateTickSection(flags)
        updateCashFlow(flags)
        updateAnalyze(flags)
    }


    /**
     * Sets placeholderLiveData to null; what that triggers is up to that LiveData's observers.
     */
    private fun onQuoteRefreshClick() {
        viewModel.placeholderLiveData.value = null
    }


    /**
     * The inflated view is cast to the tick view type, made a lifecycle observer of this fragment
     * and given the view model.
     */
    private fun onTickStubInflated(inflated: View) {
        tickView = inflated as StockTickTraditionalView
        lifecycle.addObserver(tickView!!)
        tickView!!.setViewModel(viewModel)
        // The quote level may have arrived before inflation, so the delay row is set here from the
        // current value (0 is delayed); a null value counts as not delayed.
        if (viewModel.getLevelLiveData().value == 0) {
            tickView?.findViewById<View>(R.id.layout_tick_detail_delay)?.visibility =
                View.GONE
        } else {
            val findViewById = tickView?.findViewById<View>(R.id.layout_tick_detail_delay)
            if (findViewById != null) {
                findViewById.visibility = View.VISIBLE
                // The link text and click handler are set only when the level is non-zero at
                // inflation time; later level changes only toggle the row.
                val findTextViewById = findViewById.findViewById<TextView>(R.id.text_tick_record_more)
                findTextViewById.paint.flags = 8
                findTextViewById.text = ResUtils.getAppString(R.string.get_more_about)
                findTextViewById.setOnClickListener {
                    onDelayInfoClick()
                }
            }
        }
    }

    private fun onBrokerInflated(inflated: View) {
        brokerTraditionalView = inflated as StockBrokerTraditionalView
    }

    private fun onBrokerBmpInflated(inflated: View) {
        brokerBmpView = inflated as StockBrokerBmpView
    }

    /**
     * A logged-out user is sent to login; otherwise the HK market quotes page opens.
     */
    private fun onDelayConfirm() {
        if (!SingleManager.getUserInfo().isLogin) {
            LoginActivity.start(mActivity)
        } else {
            YxUtils.openMarketQuotes(mActivity, "hk")
        }
    }

    /**
     * Runs at most once: after tabFragment is set, later flags never swap it.
     */
    private fun updateAnalyze(flags: QuoteFlags) {
        if (tabFragment != null) {
            return
        }
        if (flags.shortSellingVisible) {
            // US stock options get the option analysis fragment, all other stocks the plain one.
            tabFragment = if (viewModel.stock.isUSStockOpt) OptionAnalyzeFragment() else AnalyzeFragment()
            childFragmentManager.beginTransaction().replace(R.id.fragment_container_analyze, tabFragment!!)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * The chart view follows the fragment lifecycle, not the view lifecycle.
     */
    private fun initChartView() {
        mViewBinding.clearImage.setViewModel(viewModel)
        lifecycle.addObserver(mViewBinding.clearImage)
    }

    private fun initPankouView() {
        mViewBinding.resultRecyclerView.viewModel = viewModel
    }

    /**
     * With the HK index feature on, the view is registered for lifecycle only if it implements
     * LifecycleObserver; with it off, the view is hidden.
     */
    private fun initHkIndexView() {
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_HK_INDEX)) {
            (mViewBinding.searchAdapter as? LifecycleObserver)?.let { lifecycle.addObserver(it) }
        } else {
            mViewBinding.searchAdapter.visibility = View.GONE
        }
    }

    private fun initRefreshView() {
        mViewBinding.displayItems.quoteRefreshView.setOnClickListener { onQuoteRefreshClick() }
    }

    private fun initDealView() {
        mViewBinding.dealView.setViewModel(viewModel)
    }

    /**
     * Only registers the listener; inflation happens later in updateTickSection.
     */
    private fun initTickStub() {
        if (mViewBinding==null)return
        mViewBinding.etfAdapter.setOnInflateListener { stub: ViewStub?, inflated: View ->
            onTickStubInflated(
                inflated
            )
        }
    }

    private fun initBrokerBmpStub() {
        if (mViewBinding==null)return
        mViewBinding.brokerBmpStub.setOnInflateListener { stub: ViewStub?, inflated: View ->
            onBrokerBmpInflated(
                inflated
            )
        }
    }

    private fun initBrokerView() {
        if (mViewBinding==null)return
        mViewBinding.searchRecommend.setOnInflateListener { stub: ViewStub?, inflated: View ->
            onBrokerInflated(
                inflated
            )
        }
    }
}
