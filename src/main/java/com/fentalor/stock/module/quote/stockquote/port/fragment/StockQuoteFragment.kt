/*
 * Shows the standard-style quote page for one stock, reusing the page view cached under key 800 in
 * the StockDetailFragment's view pool when there is one. Each optional section sits in a
 * StockQuotePortHolder as either an uninflated ViewStub or the view it became. onCreateView fills
 * the holder, onViewCreated registers inflate listeners and observers before starting the loads,
 * and QuoteFlags from the shared StockDetailViewModel then show or hide each section. Quote
 * observers tied to the view are removed in onPause and added back in onResume. Scroll offset, app
 * bar offset, crosshair state and chart refresh state are combined into the ViewModel's
 * refresh-enabled value.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.trello.rxlifecycle4.android.FragmentEvent
import chart.ChartNode
import com.google.android.material.appbar.AppBarLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockQuoteBinding
import com.fentalor.stock.module.quote.stockquote.StockCashFlowFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.fentalor.stock.module.quote.stockquote.model.TimeShareModel
import com.fentalor.stock.module.quote.stockquote.port.CrossSuspendPortLayout
import com.fentalor.stock.module.quote.stockquote.views.BaseQuoteChartView
import com.fentalor.stock.module.quote.stockquote.views.DeepLayout
import com.fentalor.stock.module.quote.stockquote.views.ObservableScrollView
import com.fentalor.stock.module.quote.stockquote.views.SimpleHandicapLayout
import com.fentalor.stock.module.quote.view.stockdetail.BrokerView
import com.fentalor.stock.module.quote.view.stockdetail.GreyProgressView
import com.fentalor.stock.module.quote.view.stockdetail.IpoProgressView
import com.fentalor.stock.module.quote.view.stockdetail.StockCasView
import com.fentalor.stock.module.quote.view.stockdetail.StockDealTraditionalView
import com.fentalor.stock.module.quote.view.stockdetail.StockExtraTipView
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.utils.AccountHelper
import draw.DensityUtils
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.constant.GreyType
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import app.nav.GotoIntentResolver
import kline.KLineItem
import stockpage.QuoteFlags
import app.quote.hasAnyFlag
import app.quote.hasInsightOpen
import app.quote.isHkCasAuction
import app.quote.isUsIndex
import app.timeshare.TimeShareData
import quotechecks.QuoteChecks
import event.ChartTabEvent
import event.LineColorEvent
import event.RefreshEvent
import quoteholder.StockQuotePortHolder
import stocktype.StockTypeUtils
import themeconfig.AppThemeConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class StockQuoteFragment : BaseQuoteFragment<FragmentStockQuoteBinding>(), ViewPager.OnPageChangeListener {

    /**
     * Holds the inverse of the last refresh flag reported by the charts or the simple handicap
     * layout; while true, notifyRefreshEnableChanged reports refresh as disabled.
     */
    private var chartRefreshDisabled = false
    /**
     * True while a crosshair is shown on the main charts or on the simple handicap layout.
     */
    private var chartMoving = false
    /**
     * Last vertical scroll position of the page's scroll view, fed into the refresh-enabled check.
     */
    private var scrollOffsetY = 0
    private var portHolder: StockQuotePortHolder? = null
    /**
     * Set when the page shows constituents; addAnalyzeFragment then never adds an analysis
     * fragment.
     */
    private var isConstituentPage = false
    /**
     * Kept so onDestroyView can remove the same instance that bindViews added.
     */
    private var appBarOffsetListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     * Scoped to the activity, so other fragments of the same activity see the same time-share
     * data. The two observers use the fragment's own lifecycle and are added once, on first
     * access, which in this class happens when the charts report time-share data.
     */
    private val timeShareModel by lazy {
        val model = ViewModelProvider(requireActivity())[TimeShareModel::class.java]
        model.timeShareLiveData.observe(this) { portHolder?.chartsLayout?.refreshOnResume() }
        model.resetLiveData.observe(this) { portHolder?.chartsLayout?.resetCrossLine() }
        model
    }

    /**
     * Drives the floating cross layout for the main charts: a null node hides it, anything else
     * shows it and binds the point under the crosshair.
     */
    private val crossListener = object : BaseQuoteChartView.CrossCallBack {
        override fun onCrossKLine(node: ChartNode?, position: Int) {
            chartMoving = node != null
            if (node == null) {
                portHolder?.crossStub?.visibility = View.GONE
                portHolder?.crossLayout?.visibility = View.GONE
            } else {
                // A null crossLayout means the stub is not inflated yet; making it visible
                // inflates it, and the listener from bindCrossSuspendView assigns crossLayout
                // during that call, so the lines after reach the new layout.
                if (portHolder?.crossLayout == null) {
                    portHolder?.crossStub?.visibility = View.VISIBLE
                    portHolder?.crossLayout?.updateQuoteInfo(viewModel.getQuoteLiveData(greyType).value)
                } else {
                    if (portHolder?.crossLayout?.visibility != View.VISIBLE) {
                        portHolder?.crossLayout?.visibility = View.VISIBLE
                    }
                }
                portHolder?.crossLayout?.bindSummaryData(node, position)
            }
            // Any crosshair change can flip the refresh-enabled value, so it is recomputed each
            // time.
            notifyRefreshEnableChanged()
        }

        override fun onCrossTimeSharing(item: KLineItem?, position: Int) {
            if (item == null) {
                Logger2.d(TAG, "onCrossKlineMoved:chartMoving=false")
                chartMoving = false
                portHolder?.crossStub?.visibility = View.GONE
                portHolder?.crossLayout?.visibility = View.GONE
            } else {
                Logger2.d(TAG, "onCrossKlineMoved:chartMoving=true")
                chartMoving = true
                if (portHolder?.crossLayout == null) {
                    portHolder?.crossStub?.visibility = View.VISIBLE
                    portHolder?.crossLayout?.updateQuoteInfo(viewModel.getQuoteLiveData(greyType).value)
                } else {
                    if (portHolder?.crossLayout?.visibility != View.VISIBLE) {
                        portHolder?.crossLayout?.visibility = View.VISIBLE
                    }
                }
                // Time-share points bind detail data, while K-line nodes bind summary data.
                portHolder?.crossLayout?.bindDetailData(item, position)
            }
            notifyRefreshEnableChanged()
        }
    }

    /**
     * Used by the simple handicap layout: it only tracks whether a crosshair is showing, with no
     * floating layout.
     */
    private val handicapListener = object : BaseQuoteChartView.CrossCallBack {
        override fun onCrossKLine(node: ChartNode?, position: Int) {
            chartMoving = node != null
            notifyRefreshEnableChanged()
        }

        override fun onCrossTimeSharing(item: KLineItem?, position: Int) {
            chartMoving = item != null
            notifyRefreshEnableChanged()
        }
    }

    /**
     * Re-runs every section update on each QuoteFlags emission and ignores null. The observe calls
     * inside repeat with the same observer and owner, which LiveData ignores, so repeated
     * emissions don't stack observers. addAnalyzeFragment comes last and acts at most once.
     */
    private val pageModelObserver = Observer<QuoteFlags?> { pageModel ->
        if (pageModel != null) {
            updateGreyProgressView(pageModel)
            updateIpoProgress(pageModel)
            updateExtraTipView(pageModel)
            // The AH, ADR, extended-hours and warrant sections read the nested module flags
            // instead of the page flags.
            val tipModel = pageModel.moduleFlags
            updateAhTip(tipModel)
            updateAdrTip(tipModel)
            updatePostFixed(tipModel)
            updateSimpleHandicap(tipModel)
            updateGoldValue(pageModel)
            updateInsight(pageModel)
            updateRelatedStock(pageModel)
            updateEventTip(pageModel)
            updateStockNews(pageModel)
            updateDeal(pageModel)
            updateBroker(pageModel)
            updateDeep(pageModel)
            updateCashFlow(pageModel)
            updateNoPermissionLayout()
            addAnalyzeFragment(pageModel)
        }
    }

    private val scrollListener = object : ObservableScrollView.OnScrollListener {
        override fun onScrollChanged(
            view: ObservableScrollView,
            isTouching: Boolean,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            scrollOffsetY = scrollY
            notifyRefreshEnableChanged()
            // Forwarded to the activity's title only when hosted by a StockDetailActivity.
            if (mActivity is StockDetailActivity) {
                (mActivity as StockDetailActivity).stockTitle.scrollListener
                    .onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        }

        override fun onScrollStateChanged(view: ObservableScrollView, state: Int) {
            // The order book is shown only while the scroll state is 0.
            portHolder?.deepLayout?.setShown(state == 0)
        }
    }

    /**
     * Gives the pankou view and its basic view the shared ViewModel; it runs first in
     * onViewCreated.
     */
    private fun bindPankouViewModel() {
        portHolder?.pankouView?.viewModel = viewModel
        portHolder?.pankouView?.stockBasicView?.viewModel = viewModel
    }

    private fun updateGreyProgressView(pageModel: QuoteFlags) {
        // Making the stub visible inflates it on first use and initGreyProgressView's listener
        // sets greyProgressView, so the non-null assertions below hold as long as that listener
        // was registered first, as onViewCreated does before observing the page flags.
        if (pageModel.greyIpoVisible) {
            portHolder?.greyProgressStub?.visibility = View.VISIBLE
            portHolder?.greyProgressView?.visibility = View.VISIBLE
            viewModel.getQuoteLiveData(greyType)
                .observe(viewLifecycleOwner, portHolder?.greyProgressView!!.quoteObserver)
            viewModel.getIpoLiveData().observe(viewLifecycleOwner, portHolder?.greyProgressView!!.ipoObserver)
        } else {
            portHolder?.greyProgressStub?.visibility = View.GONE
            portHolder?.greyProgressView?.visibility = View.GONE
        }
    }

    private fun bindDealView() {
        // Runs once on inflation: the deal view is added as an observer of the fragment's
        // lifecycle and given the ViewModel.
        portHolder?.dealStub?.setOnInflateListener { _, inflated ->
            portHolder?.dealView = inflated as StockDealTraditionalView?
            lifecycle.addObserver(portHolder?.dealView!!)
            portHolder?.dealView?.setViewModel(viewModel)
        }
    }

    private fun bindCrossSuspendView() {
        portHolder?.crossStub?.setOnInflateListener { _, inflated ->
            portHolder?.crossLayout = inflated as CrossSuspendPortLayout
            portHolder?.crossLayout?.updateQuoteInfo(viewModel.getQuoteLiveData(greyType).value)
        }
        // Covers a cross layout already inflated in a reused view; the listener covers later
        // inflation.
        portHolder?.crossLayout?.updateQuoteInfo(viewModel.getQuoteLiveData(greyType).value)
    }

    private fun addAnalyzeFragment(pageModel: QuoteFlags) {
        // Runs at most once per fragment instance, as nothing in this class clears tabFragment.
        if (tabFragment != null) {
            return
        }
        if (!isConstituentPage && pageModel.shortSellingVisible) {
            // A US option gets an OptionAnalyzeFragment seeded with the current quote, and
            // onResume's quote observer keeps it updated; other stocks get an AnalyzeFragment.
            val fragment = if (viewModel.stock.isUSStockOpt) {
                OptionAnalyzeFragment().also {
                    it.setQuoteInfo(viewModel.getQuoteLiveData(greyType).value)
                }
            } else {
                AnalyzeFragment()
            }
            tabFragment = fragment
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container_analyze, tabFragment!!)
                .commitNowAllowingStateLoss()
        }
    }

    private fun updateAdrTip(tipModel: QuoteFlags.ModuleFlags) {
        // The US and H ADR tips have separate stubs and can both show; one shared ADR observer
        // serves both.
        portHolder?.extraTipView?.adrTipStub?.visibility =
            if (tipModel.adrUsVisible) View.VISIBLE else View.GONE
        portHolder?.extraTipView?.adrHViewStub?.visibility =
            if (tipModel.adrVisible) View.VISIBLE else View.GONE
        if (tipModel.adrUsVisible || tipModel.adrVisible) {
            viewModel.getAdrLiveData().observe(viewLifecycleOwner, portHolder?.extraTipView!!.adrObserver)
        }
    }

    private fun showConstituents(view: View, constituentType: Int) {
        // stub_index is inflated only while it still has a parent; once inflated it is detached,
        // so on a reused view findViewById returns null and indexView stays null.
        val stub = view.findViewById<ViewStub>(R.id.stub_index)
        val indexView = if (stub != null && stub.parent != null) stub.inflate() else null
        if (StockTypeUtils.shouldHideQuoteHeader(viewModel.stock)) {
            indexView?.findViewById<View>(R.id.layoutStockQuote)?.visibility = View.GONE
        }
        // Each call replaces the constituents child with a new PlateConstituentFragment.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container_constituents,
                // An index's constituents (type 1) and a plate's come from the same rank stream.
                PlateConstituentFragment()
            )
            .commitNowAllowingStateLoss()
    }

    private fun updateCashFlow(pageModel: QuoteFlags) {
        portHolder?.cashFlowStub?.visibility = if (pageModel.capitalFlowVisible) View.VISIBLE else View.GONE
        portHolder?.cashFlowView?.visibility = if (pageModel.capitalFlowVisible) View.VISIBLE else View.GONE
        // TAG_CASH names the one cash-flow child: it is added when absent, shown when present, and
        // removed when the flag turns off.
        val fragment = childFragmentManager.findFragmentByTag("TAG_CASH")
        if (pageModel.capitalFlowVisible) {
            if (fragment == null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.container_cash_flow, StockCashFlowFragment(), "TAG_CASH")
                    .commitNowAllowingStateLoss()
            } else {
                childFragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss()
            }
        } else if (!pageModel.capitalFlowVisible && fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
    }

    private fun updateRelatedStock(pageModel: QuoteFlags) {
        if (pageModel.derivativeVisible) {
            portHolder?.extraTipView?.relatedStockViewStub?.visibility = View.VISIBLE
            portHolder?.extraTipView?.stockRelatedView?.relatedQuoteObserver?.let {
                viewModel.getRelatedQuoteLiveData().observe(viewLifecycleOwner, it)
            }
        } else {
            portHolder?.extraTipView?.relatedStockViewStub?.visibility = View.GONE
        }
    }

    private fun refreshDisplay() {
        // Redraws the insight and gold value sections from the values already held; a null value
        // leaves its section unchanged. It is called on each LineColorEvent.
        val insightBrief = viewModel.getStockInsightLiveData().value
        if (insightBrief != null) {
            if (hasInsightOpen(insightBrief)) {
                portHolder?.extraTipView?.insightViewStub?.visibility = View.VISIBLE
                portHolder?.extraTipView?.insightBriefView?.updateMarquee(insightBrief)
            } else {
                portHolder?.extraTipView?.insightViewStub?.visibility = View.GONE
            }
        }
        val goldValue = viewModel.getGoldValueLiveData().value
        if (goldValue != null) {
            if (QuoteChecks.shouldShowGoldValue(goldValue)) {
                portHolder?.extraTipView?.goldValueViewStub?.visibility = View.VISIBLE
                portHolder?.extraTipView?.goldValueView?.bindData(goldValue)
            } else {
                portHolder?.extraTipView?.goldValueViewStub?.visibility = View.GONE
            }
        }
    }

    private fun initCasView() {
        portHolder?.casStub?.setOnInflateListener { _, inflated ->
            portHolder?.casView = inflated as StockCasView?
        }
    }

    /**
     * Reading this first creates timeShareModel and its observers.
     */
    private val timeShareDataLiveData get() = timeShareModel.timeShareDataLiveData

    private fun updateAhTip(tipModel: QuoteFlags.ModuleFlags) {
        if (tipModel.ahVisible) {
            portHolder?.extraTipView?.ahTipStub?.visibility = View.VISIBLE
            portHolder?.extraTipView?.ahTypeTv?.setText(tipModel.ahTitleRes)
            viewModel.getAhLiveData().observe(viewLifecycleOwner, portHolder?.extraTipView!!.ahObserver)
        } else {
            portHolder?.extraTipView?.ahTipStub?.visibility = View.GONE
        }
    }

    private fun initBrokerView() {
        portHolder?.brokerStub?.setOnInflateListener { _, inflated ->
            portHolder?.brokerView = inflated as BrokerView?
        }
        portHolder?.deepStub?.setOnInflateListener { _, inflated ->
            portHolder?.deepLayout = inflated as? DeepLayout
            // Once its stub inflates, the order book gets 18dp side padding, the fixed depth
            // grades and the current stock.
            portHolder?.deepLayout?.setPadding(DensityUtils.dp2px(18.0f), 0, DensityUtils.dp2px(18.0f), 0)
            portHolder?.deepLayout?.setDeepGrade(listOf(10, 20, 40, 60))
            portHolder?.deepLayout?.attachStock(viewModel.stock)
        }
    }

    private fun initChartView() {
        portHolder?.chartsLayout?.setStock(viewModel.stock)
        portHolder?.chartsLayout?.setGreyType(greyType)
        portHolder?.chartsLayout?.adjustChartHeight()
        portHolder?.chartsLayout?.applyChartType(false, -1)
        portHolder?.chartsLayout?.setCrossCallBack(crossListener)
        // The refresh callback feeds chartRefreshDisabled, and the time-share callback publishes
        // each list, index and mode, with the current stock, to the activity-scoped TimeShareData
        // LiveData.
        portHolder?.chartsLayout?.setRefreshCallback { refreshing ->
            Logger2.d(TAG, "addOnOffsetChangedListener:tickRefreshing=$refreshing")
            chartRefreshDisabled = !refreshing
            notifyRefreshEnableChanged()
        }
        portHolder?.chartsLayout?.setOnTimeShareCallback { list, index, mode ->
            timeShareDataLiveData.value = TimeShareData(list, index, viewModel.stock, mode)
        }
    }

    private fun initNoPermissionLayout() {
        portHolder?.noPermissionStub?.setOnInflateListener { _, inflated ->
            portHolder?.noPermissionView = inflated
            val bgView = inflated.findViewById<ImageView>(R.id.bg_iv)
            // Swallows clicks so they don't fall through to the views below
            bgView.setOnClickListener { }
            // Without image backgrounds the image is cleared and replaced by the foreground color.
            if (!AppThemeConfig.getInstance().isImageBackgroundEnabled()) {
                bgView.setImageDrawable(null)
                bgView.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))
            }
            // declared tests the bit with value 2 in extendStatus, the same test
            // updateNoPermissionLayout and LoginCheckCallback use.
            val declared = (SingleManager.getUserInfo().extendStatus and 2) == 2
            val tipsView = inflated.findViewById<TextView>(R.id.tips_tv)
            val buttonView = inflated.findViewById<TextView>(R.id.btn_tv)
            // The tips and button switch to the declaration text only for a logged-in user with an
            // opened account who has not declared; otherwise the layout's own text stays.
            if (!declared && SingleManager.getUserInfo().isLogin && SingleManager.getUserInfo().isOpenedAccount) {
                tipsView.text = ResUtils.getString(R.string.quote_declare_tips)
                buttonView.text = ResUtils.getString(R.string.quote_declare)
            }
            // A click runs the login, account and US statement checks; once user info is refreshed
            // the visibility check re-runs, so the layout hides when the user's status passes it.
            buttonView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent<Unit>(FragmentEvent.DESTROY_VIEW)).subscribe(LoginCheckCallback(this))
        }
        // This covers a layout that is already inflated in a reused view; the listener above
        // handles later inflation.
        portHolder?.noPermissionView?.findViewById<TextView>(R.id.btn_tv)?.clicks()
            ?.throttleFirst(500L, TimeUnit.MILLISECONDS)
            ?.compose(bindUntilEvent<Unit>(FragmentEvent.DESTROY_VIEW))?.subscribe(LoginCheckCallback(this))
    }

    private fun updateStockNews(pageModel: QuoteFlags) {
        if (pageModel.marqueeVisible) {
            portHolder?.extraTipView?.stockMarqueeNewStub?.visibility = View.VISIBLE
            portHolder?.extraTipView?.stockNewsView?.let { newsView ->
                newsView.viewModel?.getStockMarqueeNewsLiveData()?.observe(viewLifecycleOwner, newsView)
            }
        } else {
            portHolder?.extraTipView?.stockMarqueeNewStub?.visibility = View.GONE
        }
    }

    private fun updateIpoProgress(pageModel: QuoteFlags) {
        // Same pattern as the grey progress section: the stub's inflate listener sets
        // ipoProgressView before the assertion.
        if (pageModel.ipoVisible) {
            portHolder?.ipoProgressStub?.visibility = View.VISIBLE
            portHolder?.ipoProgressView?.visibility = View.VISIBLE
            viewModel.getIpoLiveData().observe(viewLifecycleOwner, portHolder?.ipoProgressView!!.ipoObserver)
        } else {
            portHolder?.ipoProgressStub?.visibility = View.GONE
            portHolder?.ipoProgressView?.visibility = View.GONE
        }
    }

    /**
     * The stub follows isHkCasAuction alone, while binding also needs cas data; for example, an
     * auction quote without cas data shows the section but leaves casView with its previous
     * contents.
     */
    private fun updateCasView(info: QuoteInfo) {
        if (!isHkCasAuction(info)) {
            portHolder?.casStub?.visibility = View.GONE
            return
        }
        portHolder?.casStub?.visibility = View.VISIBLE
        if (info.quote_data?.stockData?.cas == null) {
            return
        }
        portHolder?.casView?.bindData(info)
    }

    private fun notifyRefreshEnableChanged() {
        // Example: scrollY 0 with no crosshair and chartRefreshDisabled false gives true; any
        // crosshair or a disabled chart refresh gives false. The app bar listener sets false
        // directly while its offset is below 0.
        viewModel.getRefreshEnabledLiveData().value = scrollOffsetY >= 0 && !chartMoving && !chartRefreshDisabled
    }

    /**
     * Runs on each RefreshEvent received between onResume and onPause.
     */
    private fun onRefresh() {
        portHolder?.chartsLayout?.refresh()
        portHolder?.extraTipView?.simpleHandicapLayout?.refreshData()
        portHolder?.deepLayout?.onResume()
    }

    private fun updateExtraTipView(pageModel: QuoteFlags) {
        // The container shows when hasAnyFlag(pageModel) is true; its sub-sections are toggled by
        // the other update functions.
        if (hasAnyFlag(pageModel)) {
            portHolder?.extraTipStub?.visibility = View.VISIBLE
            portHolder?.extraTipView?.visibility = View.VISIBLE
            portHolder?.extraTipView?.let { tipView ->
                tipView.viewModel?.getQuoteLiveData(greyType)?.observe(viewLifecycleOwner, tipView.quoteObserver)
            }
        } else {
            portHolder?.extraTipStub?.visibility = View.GONE
            portHolder?.extraTipView?.visibility = View.GONE
        }
    }

    private fun updateBroker(pageModel: QuoteFlags) {
        // brokerView is null until the stub inflates; making the stub visible inflates it, and
        // initBrokerView's listener sets it in time for the observer below.
        if (pageModel.brokerQueueVisible) {
            portHolder?.brokerStub?.visibility = View.VISIBLE
            portHolder?.brokerView?.let {
                viewModel.getQuoteLiveData(greyType).observe(viewLifecycleOwner, it)
            }
        } else {
            portHolder?.brokerStub?.visibility = View.GONE
        }
    }

    private fun initCashFlowView() {
        portHolder?.cashFlowStub?.setOnInflateListener { _, inflated ->
            portHolder?.cashFlowView = inflated
        }
    }

    private fun updateSimpleHandicap(tipModel: QuoteFlags.ModuleFlags) {
        // Uses only the quote held at this moment; with no quote yet, setSimpleHandicap is skipped
        // on this pass.
        if (tipModel.warrantVisible) {
            portHolder?.extraTipView?.simpleHandicapStub?.visibility = View.VISIBLE
            val quoteInfo = viewModel.getQuoteLiveData(greyType).value
            if (quoteInfo != null) {
                portHolder?.extraTipView?.simpleHandicapLayout?.setSimpleHandicap(quoteInfo)
            }
        } else {
            portHolder?.extraTipView?.simpleHandicapStub?.visibility = View.GONE
        }
    }

    // Each slot is either a ViewStub not inflated yet or the view it already became
    private fun bindViews(view: View?) {
        val crossView = view?.findViewById<View>(R.id.stock_cross_port)
        if (crossView is ViewStub) {
            portHolder?.crossStub = crossView
        } else if (crossView is CrossSuspendPortLayout) {
            portHolder?.crossLayout = crossView
        }
        val extraView = view?.findViewById<View>(R.id.stock_ext_view)
        if (extraView is ViewStub) {
            portHolder?.extraTipStub = extraView
        } else if (extraView is StockExtraTipView) {
            portHolder?.extraTipView = extraView
        }
        val ipoView = view?.findViewById<View>(R.id.stock_ipo_progress)
        if (ipoView is ViewStub) {
            portHolder?.ipoProgressStub = ipoView
        } else if (ipoView is IpoProgressView) {
            portHolder?.ipoProgressView = ipoView
        }
        val greyView = view?.findViewById<View>(R.id.stock_grey_progress)
        if (greyView is ViewStub) {
            portHolder?.greyProgressStub = greyView
        } else if (greyView is GreyProgressView) {
            portHolder?.greyProgressView = greyView
        }
        val dealView = view?.findViewById<View>(R.id.view_stub_deal)
        if (dealView is ViewStub) {
            portHolder?.dealStub = dealView
        } else if (dealView is StockDealTraditionalView) {
            portHolder?.dealView = dealView
        }
        val brokerView = view?.findViewById<View>(R.id.view_stub_broker)
        if (brokerView is ViewStub) {
            portHolder?.brokerStub = brokerView
        } else if (brokerView is BrokerView) {
            portHolder?.brokerView = brokerView
        }
        val deepView = view?.findViewById<View>(R.id.deep_layout)
        if (deepView is ViewStub) {
            portHolder?.deepStub = deepView
        } else if (deepView is DeepLayout) {
            portHolder?.deepLayout = deepView
        }
        // The cash flow and no-permission slots take any non-stub view, or null when the id is not
        // in the tree.
        val cashFlowView = view?.findViewById<View>(R.id.container_cash_flow)
        if (cashFlowView is ViewStub) {
            portHolder?.cashFlowStub = cashFlowView
        } else {
            portHolder?.cashFlowView = cashFlowView
        }
        val casView = view?.findViewById<View>(R.id.stub_cas)
        if (casView is ViewStub) {
            portHolder?.casStub = casView
        } else if (casView is StockCasView) {
            portHolder?.casView = casView
        }
        val noPermissionView = view?.findViewById<View>(R.id.no_permission_layout)
        if (noPermissionView is ViewStub) {
            portHolder?.noPermissionStub = noPermissionView
        } else {
            portHolder?.noPermissionView = noPermissionView
        }
        val appBarLayout = view?.findViewById<AppBarLayout>(R.id.appbar_layout)
        // A new listener is made on each call and stored so it can be removed; a negative offset
        // turns refresh off, and at 0 or above the full check decides again.
        appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { _, offset ->
            if (offset < 0) {
                viewModel.getRefreshEnabledLiveData().value = false
            } else {
                notifyRefreshEnableChanged()
            }
        }
        appBarLayout?.addOnOffsetChangedListener(appBarOffsetListener)
    }

    private fun updateEventTip(pageModel: QuoteFlags) {
        if (pageModel.eventTipVisible) {
            portHolder?.extraTipView?.eventStockViewStub?.visibility = View.VISIBLE
            portHolder?.extraTipView?.stockEventView?.let { eventView ->
                eventView.viewModel?.getEventTipLiveData()?.observe(viewLifecycleOwner, eventView)
            }
        } else {
            portHolder?.extraTipView?.eventStockViewStub?.visibility = View.GONE
        }
    }

    private fun initGreyProgressView() {
        portHolder?.greyProgressStub?.setOnInflateListener { _, inflated ->
            portHolder?.greyProgressView = inflated as GreyProgressView
            portHolder?.greyProgressView?.viewModel = viewModel
        }
        portHolder?.greyProgressView?.viewModel = viewModel
    }

    private fun updateNoPermissionLayout() {
        // Shown only for a US index, unless highestUSIndexQuotePermission is 2 and the user has
        // declared; for example, permission 2 without the declaration still shows it.
        val declared = (SingleManager.getUserInfo().extendStatus and 2) == 2
        val show = isUsIndex(viewModel.stock) &&
            !(SingleManager.getUserInfo().highestUSIndexQuotePermission == 2 && declared)
        portHolder?.noPermissionStub?.visibility = if (show) View.VISIBLE else View.GONE
        portHolder?.noPermissionView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initIpoProgressView() {
        portHolder?.ipoProgressStub?.setOnInflateListener { _, inflated ->
            portHolder?.ipoProgressView = inflated as IpoProgressView
            portHolder?.ipoProgressView?.viewModel = viewModel
        }
        portHolder?.ipoProgressView?.viewModel = viewModel
    }

    private fun updateDeal(pageModel: QuoteFlags) {
        // When the stub inflates here, bindDealView's listener sets dealView before its observer
        // is looked up.
        if (pageModel.tickVisible) {
            portHolder?.dealStub?.visibility = View.VISIBLE
            portHolder?.dealView?.quoteInfoObserver?.let {
                viewModel.getQuoteLiveData(greyType).observe(viewLifecycleOwner, it)
            }
        } else {
            portHolder?.dealStub?.visibility = View.GONE
        }
    }

    private fun updateGoldValue(pageModel: QuoteFlags) {
        if (pageModel.goldValueVisible) {
            portHolder?.extraTipView?.goldValueViewStub?.visibility = View.VISIBLE
            // The non-null assertion expects the extra tip view and its gold value view to exist
            // by now.
            viewModel.getGoldValueLiveData().observe(
                viewLifecycleOwner,
                portHolder?.extraTipView?.goldValueView!!.goldValueObserver
            )
        } else {
            portHolder?.extraTipView?.goldValueViewStub?.visibility = View.GONE
        }
    }

    private fun updateDeep(pageModel: QuoteFlags) {
        if (pageModel.orderBookVisible) {
            portHolder?.deepStub?.visibility = View.VISIBLE
            portHolder?.deepLayout?.let {
                viewModel.getQuoteLiveData(greyType).observe(viewLifecycleOwner, it)
            }
        } else {
            portHolder?.deepStub?.visibility = View.GONE
        }
        // The stall guide takes precedence over the deposit guide, and both are decided from the
        // stock alone, not from the page flags.
        if (QuoteChecks.shouldShowStallGuide(viewModel.stock)) {
            portHolder?.stallGuideView?.visibility = View.VISIBLE
            portHolder?.stallGuideView?.setStallData()
        } else if (QuoteChecks.shouldShowDepositGuide(viewModel.stock)) {
            portHolder?.stallGuideView?.visibility = View.VISIBLE
            portHolder?.stallGuideView?.setDepositData()
        } else {
            portHolder?.stallGuideView?.visibility = View.GONE
        }
    }

    private fun updateInsight(pageModel: QuoteFlags) {
        if (pageModel.insightVisible) {
            portHolder?.extraTipView?.insightViewStub?.visibility = View.VISIBLE
            portHolder?.extraTipView?.insightBriefView?.let { briefView ->
                briefView.viewModel?.getStockInsightLiveData()?.observe(viewLifecycleOwner, briefView)
            }
        } else {
            portHolder?.extraTipView?.insightViewStub?.visibility = View.GONE
        }
    }

    private fun updatePostFixed(tipModel: QuoteFlags.ModuleFlags) {
        if (tipModel.extendedHoursVisible) {
            portHolder?.extraTipView?.postFixedStub?.visibility = View.VISIBLE
            val quoteInfo = viewModel.getQuoteLiveData(greyType).value
            if (quoteInfo != null) {
                portHolder?.extraTipView?.setPostData(quoteInfo)
            }
        } else {
            portHolder?.extraTipView?.postFixedStub?.visibility = View.GONE
        }
    }

    private fun initExtraTipView() {
        // The handicap stub sits inside the extra tip view, so its listener can only be attached
        // once the tip view inflates; the handicap layout then gets the shared crosshair and
        // refresh callbacks and the stock.
        portHolder?.extraTipStub?.setOnInflateListener { _, inflated ->
            val tipView = inflated as StockExtraTipView
            portHolder?.extraTipView = tipView
            portHolder?.extraTipView?.viewModel = viewModel
            tipView.simpleHandicapStub.setOnInflateListener { _, handicapView ->
                tipView.simpleHandicapLayout = handicapView as SimpleHandicapLayout?
                tipView.simpleHandicapLayout?.setCrossCallBack(handicapListener)
                tipView.simpleHandicapLayout?.setRefreshCallback { refreshing ->
                    chartRefreshDisabled = !refreshing
                    notifyRefreshEnableChanged()
                }
                val stock = viewModel.stock
                portHolder?.extraTipView?.simpleHandicapLayout?.bindStock(stock)
            }
        }
        // The rest covers an extra tip view already inflated in a reused view.
        portHolder?.extraTipView?.viewModel = viewModel
        val stock = viewModel.stock
        portHolder?.extraTipView?.simpleHandicapLayout?.bindStock(stock)
        portHolder?.extraTipView?.goldValueView?.setViewModel(viewModel)
        portHolder?.extraTipView?.insightBriefView?.viewModel = viewModel
        portHolder?.extraTipView?.stockRelatedView?.viewModel = viewModel
        portHolder?.extraTipView?.stockEventView?.viewModel = viewModel
        portHolder?.extraTipView?.stockNewsView?.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Null when no StockDetailFragment is an ancestor, and then a new view is always created.
        val detailFragment = findStockDetailFragment() as? StockDetailFragment
        // A value of 0 means a normal stock page; any other value (1 an index, else a plate) shows
        // the constituent list.
        val constituentType = arguments?.getInt("CONSTITUENT_TYPE", 0) ?: 0
        if (detailFragment != null) {
            // Reuse the page view cached by the parent fragment when there is one
            val viewMap = detailFragment.viewPool.viewMap
            // The same key the container clears when it rebuilds this page for an index-like
            // stock.
            val cachedView = viewMap[800]
            if (cachedView != null) {
                Logger2.d(TAG, "onCreateView:\u590d\u7528\u89c6\u56fe,\u5b50tab\u7f13\u51b2\u6c60:$viewMap")
                if (constituentType != 0) {
                    isConstituentPage = true
                    showConstituents(cachedView, constituentType)
                } else {
                    // stub_stock is inflated at most once; a reused view that already inflated it
                    // keeps that content.
                    val stub = cachedView.findViewById<ViewStub>(R.id.stub_stock)
                    if (stub != null && stub.parent != null) {
                        stub.inflate()
                    }
                }
                // The holder and bindViews run after any inflation above, on the final view tree.
                portHolder = StockQuotePortHolder(cachedView)
                bindViews(cachedView)
                return cachedView
            }
        }
        Logger2.d(TAG, "onCreateView:\u65b0\u5efa\u89c6\u56fe")
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            if (constituentType != 0) {
                isConstituentPage = true
                showConstituents(view, constituentType)
            } else {
                val stub = view.findViewById<ViewStub>(R.id.stub_stock)
                if (stub != null && stub.parent != null) {
                    stub.inflate()
                }
            }
            portHolder = StockQuotePortHolder(view)
            bindViews(view)
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView while view is still non-null.
        view?.findViewById<AppBarLayout>(R.id.appbar_layout)?.removeOnOffsetChangedListener(appBarOffsetListener)
        super.onDestroyView()
        // The view can be pooled and reused by the next instance, so these sections are hidden
        // here; on an inflated stub, ViewStub.setVisibility applies to the view it became.
        portHolder?.extraTipStub?.visibility = View.GONE
        portHolder?.greyProgressStub?.visibility = View.GONE
        portHolder?.ipoProgressStub?.visibility = View.GONE
        portHolder?.crossStub?.visibility = View.GONE
        portHolder?.cashFlowStub?.visibility = View.GONE
        portHolder?.noPermissionStub?.visibility = View.GONE
        portHolder?.guideStub?.visibility = View.GONE
        // The cash-flow child is removed with an asynchronous commit that allows state loss.
        val transaction = childFragmentManager.beginTransaction()
        val cashFragment = childFragmentManager.findFragmentByTag("TAG_CASH")
        if (cashFragment != null) {
            transaction.remove(cashFragment)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Publishes the pager scroll state to the shared ViewModel.
        viewModel.getViewPagerState().value = state
    }

    override fun onPause() {
        super.onPause()
        // The scroll listener is detached until onResume sets it again.
        portHolder?.scrollView?.setOnScrollListener(null)
        portHolder?.chartsLayout?.onViewUpdate()
        portHolder?.extraTipView?.simpleHandicapLayout?.reset()
        val owner = viewLifecycleOwner
        // Drops every observer the view owner holds on these six LiveData, including those added
        // by the page flag updates; onResume adds them back.
        viewModel.getQuoteLiveData(greyType).removeObservers(owner)
        viewModel.getQuoteSourceLiveData().removeObservers(owner)
        viewModel.getAhLiveData().removeObservers(owner)
        viewModel.getAdrLiveData().removeObservers(owner)
        viewModel.getRelatedQuoteLiveData().removeObservers(owner)
        viewModel.getGreyMarketLiveData().removeObservers(owner)
        (mActivity as? StockDetailActivity)?.dismissTimeSharing()
        portHolder?.deepLayout?.onPause()
    }

    override fun onResume() {
        super.onResume()
        portHolder?.scrollView?.setOnScrollListener(scrollListener)
        portHolder?.pankouView?.updateHeight()
        portHolder?.chartsLayout?.loadHoldCostIfNeeded()
        portHolder?.chartsLayout?.refreshOnResume()
        portHolder?.deepLayout?.onResume()
        val quoteLiveData = viewModel.getQuoteLiveData(greyType)
        // Re-adds quote observers for the tip, grey progress and pankou views that exist now;
        // views inflated later get theirs from the update functions.
        portHolder?.extraTipView?.let { quoteLiveData.observe(viewLifecycleOwner, it.quoteObserver) }
        portHolder?.greyProgressView?.let { quoteLiveData.observe(viewLifecycleOwner, it.quoteObserver) }
        portHolder?.pankouView?.stockBasicView?.quoteInfoObserver?.let {
            quoteLiveData.observe(viewLifecycleOwner, it)
            // The height is recalculated with true only when the basic view has a quote observer.
            portHolder?.pankouView?.updateHeight(true)
        }
        portHolder?.pankouView?.quoteInfoObserver?.let { quoteLiveData.observe(viewLifecycleOwner, it) }
        // A new lambda observer is added on every resume; onPause's removeObservers clears it, so
        // they don't pile up. It feeds the cross layout, auction section, charts and option
        // analysis.
        quoteLiveData.observe(viewLifecycleOwner) { info ->
            portHolder?.crossLayout?.updateQuoteInfo(info)
            updateCasView(info)
            portHolder?.chartsLayout?.setQuoteInfo(info)
            portHolder?.chartsLayout?.setGreyType(info.greyMarket)
            (tabFragment as? OptionAnalyzeFragment)?.setQuoteInfo(info)
            // The account guide is refreshed from quotes only for users who are not logged in.
            if (QuoteChecks.shouldShowAccountGuide(info) && !SingleManager.getUserInfo().isLogin) {
                portHolder?.accountGuideView?.refreshGuide(viewModel.stock.market, viewModel.stock.code)
            }
        }
        // Re-added here because onPause removed all quote source observers for the view owner.
        val quoteSourceLiveData = viewModel.getQuoteSourceLiveData()
        portHolder?.chartsLayout?.quoteSourceObserver?.let {
            quoteSourceLiveData.observe(viewLifecycleOwner, it)
        }
        portHolder?.extraTipView?.let { viewModel.getAhLiveData().observe(viewLifecycleOwner, it.ahObserver) }
        val adrLiveData = viewModel.getAdrLiveData()
        portHolder?.extraTipView?.adrObserver?.let { adrLiveData.observe(viewLifecycleOwner, it) }
        portHolder?.pankouView?.adrObserver?.let { adrLiveData.observe(viewLifecycleOwner, it) }
        val relatedView = portHolder?.extraTipView?.stockRelatedView
        // The related, broker, deal and order book views observe quotes again only if currently
        // visible, matching the page flags that last showed them.
        if (relatedView != null && relatedView.visibility == View.VISIBLE) {
            viewModel.getRelatedQuoteLiveData().observe(viewLifecycleOwner, relatedView.relatedQuoteObserver)
        }
        if (portHolder?.brokerView?.visibility == View.VISIBLE) {
            portHolder?.brokerView?.let {
                viewModel.getQuoteLiveData(greyType).observe(viewLifecycleOwner, it)
            }
        }
        if (portHolder?.dealView?.visibility == View.VISIBLE) {
            portHolder?.dealView?.quoteInfoObserver?.let {
                viewModel.getQuoteLiveData(greyType).observe(viewLifecycleOwner, it)
            }
        }
        if (portHolder?.deepLayout?.visibility == View.VISIBLE) {
            portHolder?.deepLayout?.let {
                viewModel.getQuoteLiveData(greyType).observe(viewLifecycleOwner, it)
            }
        }
        // Bound until PAUSE, so refresh events are handled only while resumed.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, RefreshEvent::class.java, FragmentEvent.PAUSE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onRefresh() }
        portHolder?.pankouView?.currencyRatioObserver?.let {
            viewModel.getCurrencyRatioLiveData().observe(viewLifecycleOwner, it)
        }
        // Example: with greyType 1, a value of 3 gives 3 and 1 = 1, so nothing changes; a value of
        // 2 gives 0, so greyType becomes 2 and the chart reloads.
        viewModel.getGreyMarketLiveData().observe(viewLifecycleOwner) { type ->
            if ((type and greyType) != greyType) {
                greyType = type
                portHolder?.chartsLayout?.setGreyType(type)
                portHolder?.chartsLayout?.refreshOnResume()
            }
        }
        viewModel.refreshQuoteLevel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every inflate listener is registered before the page flags are observed, because the
        // update functions make stubs visible and then rely on those listeners to fill the holder.
        bindPankouViewModel()
        initExtraTipView()
        initChartView()
        initCasView()
        initGreyProgressView()
        initIpoProgressView()
        initCashFlowView()
        bindCrossSuspendView()
        bindDealView()
        initBrokerView()
        initNoPermissionLayout()
        // Chart level changes reach the charts only when they expose a level observer.
        val levelLiveData = viewModel.getLevelLiveData()
        portHolder?.chartsLayout?.levelObserver?.let {
            levelLiveData.observe(viewLifecycleOwner, it)
        }
        // The quote load starts before the page flags are observed; the data and extra info
        // fetches start last.
        viewModel.loadQuoteInfo()
        viewModel.getPageModelLiveData().observe(viewLifecycleOwner, pageModelObserver)
        val ipoLiveData = viewModel.getIpoLiveData()
        // These cover progress views already inflated in a reused view.
        if (portHolder?.greyProgressView != null) {
            ipoLiveData.observe(viewLifecycleOwner, portHolder?.greyProgressView!!.ipoObserver)
        }
        if (portHolder?.ipoProgressView != null) {
            ipoLiveData.observe(viewLifecycleOwner, portHolder?.ipoProgressView!!.ipoObserver)
        }
        portHolder?.extraTipView?.goldValueView?.let {
            viewModel.getGoldValueLiveData().observe(viewLifecycleOwner, it.goldValueObserver)
        }
        val eventView = portHolder?.extraTipView?.stockEventView
        // Event and news views observe here only when already visible in a reused view; otherwise
        // their update functions add the observers.
        if (eventView != null && eventView.visibility == View.VISIBLE) {
            viewModel.getEventTipLiveData().observe(viewLifecycleOwner, eventView)
        }
        val newsView = portHolder?.extraTipView?.stockNewsView
        if (newsView != null && newsView.visibility == View.VISIBLE) {
            viewModel.getStockMarqueeNewsLiveData().observe(viewLifecycleOwner, newsView)
        }
        portHolder?.extraTipView?.insightBriefView?.let { briefView ->
            briefView.viewModel?.getStockInsightLiveData()?.observe(viewLifecycleOwner, briefView)
        }
        // Each ChartTabEvent switches the charts to the type at its tsIndex.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, ChartTabEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> portHolder?.chartsLayout?.applyChartTypeAt(event.tsIndex) }
        SingleManager.getRxBus().toAutoLifecycleObservable(this, LineColorEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<LineColorEvent>() {
                override fun onNext(displayChange: LineColorEvent) {
                    super.onNext(displayChange)
                    // A line color change redraws the insight and gold value sections.
                    refreshDisplay()
                }
            })
        viewModel.fetchData()
        viewModel.requestExtraInfo()
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            // Each time the page becomes visible, the permission layout is checked again, and the
            // account guide is refreshed for stocks other than US indices.
            updateNoPermissionLayout()
            if (!isUsIndex(viewModel.stock)) {
                portHolder?.accountGuideView?.refreshGuide(viewModel.stock.market, viewModel.stock.code)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    class LoginCheckCallback(private val fragment: StockQuoteFragment) : Consumer<Unit> {
        override fun accept(unused: Unit) {
            checkTradeAccess(unused)
        }

        /**
         * Checks run in order and the first failing one acts: not logged in opens login, no opened
         * account hands the main_trade goto link to GotoIntentResolver, and no US statement opens
         * the statement screen; a user who passes all three gets no action.
         */
        fun checkTradeAccess(unused: Unit) {
            // Same bit test as declared in updateNoPermissionLayout.
            val isOpenedUsAccount = (SingleManager.getUserInfo().extendStatus and 2) == 2
            if (!SingleManager.getUserInfo().isLogin) {
                LoginActivity.start(fragment.context)
                return
            }
            if (!SingleManager.getUserInfo().isOpenedAccount) {
                GotoIntentResolver.canHandle(fragment.context, "fentaLor-goto://main_trade")
                return
            }
            if (!isOpenedUsAccount) {
                UsQuoteStatementActivity.startForResult(fragment.requireActivity()) { activity, requestCode, resultCode, data -> onStatementResult(fragment, activity, requestCode, resultCode, data) }
            }
        }

        private fun onStatementResult(fragment: StockQuoteFragment, activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?) {
            // After the statement screen returns, user info is refreshed and then the permission
            // layout is checked again.
            AccountHelper.refreshUserInfoAggregation(fragment.requireActivity(), true,
                    fragment.bindToLifecycle(), androidx.core.util.Consumer<Any> { unused -> refreshAfterAccountOpened(fragment, unused) })
        }

        private fun refreshAfterAccountOpened(fragment: StockQuoteFragment, unused: Any?) {
            fragment.updateNoPermissionLayout()
        }
    }

    class CrossIndexListener(private val fragment: StockQuoteFragment) : Function1<Int?, Unit> {
        /**
         * Passes the crosshair index to the charts; a null index is passed through as is.
         */
        override fun invoke(integer: Int?) {
            val holder = fragment.portHolder
            holder?.chartsLayout?.setCrossIndex(integer)
        }
    }

    companion object {
        /**
         * The constituent type is stored under CONSTITUENT_TYPE, the key that onCreateView and the
         * container read, not the container's own constituentType key.
         */
        fun newInstance(@GreyType greyType: Int?, constituentType: Int): StockQuoteFragment {
            val bundle = Bundle()
            bundle.putInt("key_grey_type", greyType ?: 1)
            bundle.putInt("CONSTITUENT_TYPE", constituentType)
            val fragment = StockQuoteFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
