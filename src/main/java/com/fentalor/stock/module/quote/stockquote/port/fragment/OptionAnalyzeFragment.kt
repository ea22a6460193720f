/*
 * Shows two profit-and-loss charts for an option, one for buying (tradingType 0) and one for
 * selling (tradingType 1), plus a price calculator. On first visibility both charts are requested
 * together. After that, each popup choice re-queries only the side it belongs to, and that side's
 * current picks are kept in the view tags. The calculator takes a live quote price, implied
 * volatility, a risk-free rate and a chosen date. Every change to these inputs sends a new server
 * calculation, and only the newest request is kept. setQuoteInfo must be called before the view is
 * built, or the calculator is never set up.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionAnalyzeBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.view.option.OptionPopupWindow
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.setDebouncedClickListener
import com.fentalor.stock.views.LimitDatePickView
import com.yx.basic.base.BaseBindModelFragment
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.option.OptionAnalyzeHttpLoader
import com.yx.basic.model.http.api.option.request.OptionProfitLossRequest
import com.yx.basic.model.http.api.option.response.OptionCalculatorResp
import com.yx.basic.model.http.api.option.response.OptionProfitLossResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import observer.ResponseObserver
import dialog.CommonDialog
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import app.trade.TradeDialogs
import app.trade.QuotePriceUtils
import app.trade.formatDate
import app.trade.formatDisplay
import app.trade.isZero
import app.util.CommonUtils
import app.util.DateUtil
import quote.QuoteDataUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The charts and tip texts read the stock and option info from the shared view model. The
 * calculator reads only the quoteInfo passed to setQuoteInfo.
 */
class OptionAnalyzeFragment : BaseBindModelFragment<FragmentOptionAnalyzeBinding, StockDetailViewModel>() {

    /**
     * Live quote stream that fills the calculator's price field. Any earlier stream is disposed
     * before a new one is opened, and this one is disposed in onDestroyView.
     */
    private var realtimeDisposable: Disposable? = null
    /**
     * The calculator request in flight. It is disposed before each new request, so a late reply
     * for old inputs cannot overwrite newer results.
     */
    private var calcDisposable: Disposable? = null
    /**
     * Set only by loadProfitLoss, the initial two-sided chart load.
     */
    private var profitLossDisposable: Disposable? = null
    private var quoteInfo: QuoteInfo? = null
    /**
     * Makes sure the initial chart load runs on the first visible change only, not each time the
     * page is shown again.
     */
    private var hasLoadedProfitLoss = false

    /**
     * Created on the first tap and reused after that. Its data, selection, type and callback are
     * reset on every open.
     */
    private var popupWindow: OptionPopupWindow? = null
    private val httpLoader = OptionAnalyzeHttpLoader()
    /**
     * One request object is mutated by both loadProfitLoss and queryProfitLoss. Its beans are
     * rewritten just before each send.
     */
    private val profitLossRequest = OptionProfitLossRequest()

    /**
     * Loader used only by the calculator, so it is built on the first recalculation.
     */
    private val httpLoaderLazy = lazy { OptionAnalyzeHttpLoader() }

    fun setQuoteInfo(quoteInfo: QuoteInfo?) {
        this.quoteInfo = quoteInfo
    }

    /**
     * Walks up the parent chain until it finds a StockDetailFragment, so this page shares that
     * fragment's view model. If no such ancestor exists, the loop ends with parent null and the
     * view model is scoped to this fragment instead.
     */
    override fun initViewModel(): StockDetailViewModel {
        var parent: Fragment? = this
        do {
            parent = parent?.parentFragment
            if (parent is StockDetailFragment) break
        } while (parent != null)
        return ViewModelProvider(parent ?: this).get(StockDetailViewModel::class.java)
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        mViewBinding = FragmentOptionAnalyzeBinding.bind(view)
        // All four chart selectors share one handler, which branches on the tapped view's id.
        mViewBinding.buyPriceTypeTv.setOnClickListener(::showPopupWindow)
        mViewBinding.buyOverlayTv.setOnClickListener(::showPopupWindow)
        mViewBinding.sellPriceTypeTv.setOnClickListener(::showPopupWindow)
        mViewBinding.sellOverlayTv.setOnClickListener(::showPopupWindow)
        mViewBinding.buyChartStateView.setEmptyText(R.string.option_chart_no_data)
        mViewBinding.sellChartStateView.setEmptyText(R.string.option_chart_no_data)
        // The chart block is shown only when the chart feature is on. loadProfitLoss checks this
        // visibility, so no chart request is sent when the block is hidden.
        mViewBinding.layoutLossProfit.visibility = if (isAllFeaturesEnabled(TradeFeature.OPTION_PRICE_CHART)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The bottom note appears if either the calculator or the chart feature is enabled.
        mViewBinding.tvBottomDesc.visibility = if (isAnyFeatureEnabled(
                TradeFeature.OPTION_PRICE_CALCULATOR,
                TradeFeature.OPTION_PRICE_CHART
            )
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Calculator setup needs quoteInfo, so it runs only if setQuoteInfo was called before the
        // view was created.
        if (quoteInfo != null) {
            initCalculator()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A call_put_flag of 1 picks the call label. Any other value, including a missing option
        // info, picks the put label.
        val filterSuffix = if (mViewModel.stock.optionInfo?.call_put_flag == 1) {
            ResUtils.getAppString(R.string.call_option_1)
        } else {
            ResUtils.getAppString(com.fentalor.stock.R.string.put_option_1)
        }
        mViewBinding.buyOptionTypeTv.text = filterSuffix
        mViewBinding.sellOptionTypeTv.text = filterSuffix

        // The contract unit text is left as laid out when option info is missing.
        mViewModel.stock.optionInfo?.let {
            val contractText = ResUtils.formatAppString(
                R.string.option_unit_stock,
                it.multiplier
            )
            mViewBinding.buyContractUnitTv.text = contractText
            mViewBinding.sellContractUnitTv.text = contractText
        }

        // Index 0 means the buy side and 1 the sell side. No overlay tag is set yet, so the tips
        // start in their no-overlay form.
        mViewBinding.buyAdvantageTipTv.text = getAdvantageTip(0)
        mViewBinding.buyDeficiencyTipTv.text = getLossDeficiencyTip(0)
        mViewBinding.sellAdvantageTipTv.text = getAdvantageTip(1)
        mViewBinding.sellDeficiencyTipTv.text = getLossDeficiencyTip(1)
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // The flag is set before the load, so a later visible change will not request again, even
        // if this load fails.
        if (isVisible && !hasLoadedProfitLoss) {
            hasLoadedProfitLoss = true
            loadProfitLoss()
        }
    }

    override fun onDestroyView() {
        realtimeDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The charts load once, so a reply still pending for a rebuilt view is kept until then.
        profitLossDisposable?.dispose()
        super.onDestroy()
    }

    private fun loadProfitLoss() {
        // With the chart feature off, the charts are never requested, so the state views keep
        // their first state.
        if (mViewBinding.layoutLossProfit.visibility != View.VISIBLE) return

        // The first load asks for both sides at once with price type 0 and no overlay. These match
        // the defaults that the tags fall back to when they are unset.
        val buyCalls = OptionProfitLossRequest.RequestBean()
        buyCalls.market = mViewModel.stock.market
        buyCalls.code = mViewModel.stock.code
        buyCalls.priceType = 0
        buyCalls.tradingType = 0
        buyCalls.isOverlayStock = false

        val buyPuts = OptionProfitLossRequest.RequestBean()
        buyPuts.market = mViewModel.stock.market
        buyPuts.code = mViewModel.stock.code
        buyPuts.priceType = 0
        buyPuts.tradingType = 1
        buyPuts.isOverlayStock = false

        profitLossRequest.requestBeans = listOf(buyCalls, buyPuts)
        httpLoader.queryOptionProfitLoss(profitLossRequest)
            .doOnSubscribe { profitLossDisposable = it }
            .subscribe(object : ResponseObserver<BaseResponse<OptionProfitLossResponse>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mViewBinding.buyChartStateView.showEmpty()
                    mViewBinding.sellChartStateView.showEmpty()
                }

                override fun onNext(t: BaseResponse<OptionProfitLossResponse>) {
                    super.onNext(t)
                    // One list holds results for both sides. If it is empty or missing, both
                    // charts show the empty text. Otherwise bindProfitLoss sends each item to its
                    // side.
                    if (t.data?.list.isNullOrEmpty()) {
                        mViewBinding.buyChartStateView.showEmpty()
                        mViewBinding.sellChartStateView.showEmpty()
                    } else {
                        mViewBinding.buyChartStateView.showContent()
                        mViewBinding.sellChartStateView.showContent()
                    }
                    t.data?.let { bindProfitLoss(it) }
                }
            })
    }

    private fun showPopupWindow(v: View) {
        // 弹窗选到指定位置
        var priceType: Int? = null
        var tradingType: Int? = null
        var isOverlayStock = false

        if (popupWindow == null) {
            popupWindow = OptionPopupWindow(mActivity)
        }
        // The callback is replaced on every open so it captures the view tapped this time. Each
        // branch stores the new pick in a tag and reads the other tag on the same side, so the
        // query combines the price type and the overlay choice.
        popupWindow?.setCallback { pos, name ->
            when(v.id) {
                mViewBinding.buyPriceTypeTv.id -> {
                    priceType = pos
                    tradingType = 0
                    (v as? TextView)?.text = name
                    // Price-type tags hold the popup position as an Int, which is 0 to 3 in the
                    // order of the list built below.
                    mViewBinding.buyPriceTypeTv.tag = pos
                    isOverlayStock = mViewBinding.buyOverlayTv.tag as? Boolean ?: false
                    mViewBinding.buyAdvantageTipTv.text = getAdvantageTip(0)
                    mViewBinding.buyDeficiencyTipTv.text = getLossDeficiencyTip(0)
                }
                mViewBinding.buyOverlayTv.id -> {
                    priceType = mViewBinding.buyPriceTypeTv.tag as? Int ?: 0
                    tradingType = 0
                    // Position 1 is the overlay entry and 0 is "no overlay". The result is stored
                    // as a Boolean tag that the tip builders read.
                    isOverlayStock = pos == 1
                    mViewBinding.buyOverlayTv.tag = isOverlayStock
                    (v as? TextView)?.text = name
                    mViewBinding.buyAdvantageTipTv.text = getAdvantageTip(0)
                    mViewBinding.buyDeficiencyTipTv.text = getLossDeficiencyTip(0)
                }
                mViewBinding.sellPriceTypeTv.id -> {
                    priceType = pos
                    tradingType = 1
                    (v as? TextView)?.text = name
                    mViewBinding.sellPriceTypeTv.tag = pos
                    isOverlayStock = mViewBinding.sellOverlayTv.tag as? Boolean ?: false
                    mViewBinding.sellAdvantageTipTv.text = getAdvantageTip(1)
                    mViewBinding.sellDeficiencyTipTv.text = getLossDeficiencyTip(1)
                }
                else -> {
                    priceType = mViewBinding.sellPriceTypeTv.tag as? Int ?: 0
                    tradingType = 1
                    isOverlayStock = pos == 1
                    mViewBinding.sellOverlayTv.tag = isOverlayStock
                    (v as? TextView)?.text = name
                    mViewBinding.sellAdvantageTipTv.text = getAdvantageTip(1)
                    mViewBinding.sellDeficiencyTipTv.text = getLossDeficiencyTip(1)
                }
            }
            queryProfitLoss(priceType!!, tradingType!!, isOverlayStock)
        }
        when (v.id) {
            mViewBinding.buyOverlayTv.id -> {
                // For a call, the buy side's overlay entry reads as selling the stock and the sell
                // side's reads as buying it. For a put the two are swapped.
                popupWindow?.setData(
                    listOf(
                        ResUtils.getAppString(R.string.no_overlay_stock),
                        if (mViewModel.stock.optionInfo?.call_put_flag == 1) {
                            ResUtils.getAppString(R.string.sell_overlay_stock)
                        } else {
                            ResUtils.getAppString(R.string.buy_overlay_stock)
                        }
                    )
                )
                // A missing tag counts as not overlaid, so the first entry is preselected.
                val index = (mViewBinding.buyOverlayTv.tag as? Boolean) == true
                popupWindow?.selectedIndex = if (index) 1 else 0
                popupWindow?.popupType = 1
            }
            mViewBinding.sellOverlayTv.id -> {
                popupWindow?.setData(
                    listOf(
                        ResUtils.getAppString(R.string.no_overlay_stock),
                        if (mViewModel.stock.optionInfo?.call_put_flag == 1) {
                            ResUtils.getAppString(R.string.buy_overlay_stock)
                        } else {
                            ResUtils.getAppString(R.string.sell_overlay_stock)
                        }
                    )
                )
                val index = (mViewBinding.sellOverlayTv.tag as? Boolean) == true
                popupWindow?.selectedIndex = if (index) 1 else 0
                popupWindow?.popupType = 1
            }
            else -> {
                popupWindow?.setData(
                    listOf(
                        ResUtils.getAppString(R.string.present_price),
                        ResUtils.getAppString(R.string.stall_buy_price),
                        ResUtils.getAppString(R.string.stall_sell_price),
                        ResUtils.getAppString(R.string.middle_price)
                    )
                )
                popupWindow?.popupType = 0
                // The preselected row is the side's saved price-type position, or 0 if none was
                // picked.
                val index = if (v.id == mViewBinding.buyPriceTypeTv.id) {
                    mViewBinding.buyPriceTypeTv.tag as? Int ?: 0
                } else {
                    mViewBinding.sellPriceTypeTv.tag as? Int ?: 0
                }
                popupWindow?.selectedIndex = index
            }
        }
        popupWindow?.showAsDropDown(v)
    }

    /**
     * Re-queries one side after a popup pick. It is bound to the lifecycle, unlike the first load,
     * and updates only the state view of the given side.
     */
    private fun queryProfitLoss(priceType: Int, tradingType: Int, isOverlayStock: Boolean) {
        val requestBean = OptionProfitLossRequest.RequestBean()
        requestBean.market = mViewModel.stock.market
        requestBean.code = mViewModel.stock.code
        requestBean.priceType = priceType
        requestBean.tradingType = tradingType
        requestBean.isOverlayStock = isOverlayStock
        // The shared request object is given this single bean in place of the two-bean list from
        // the first load.
        profitLossRequest.setRequestBean(requestBean)
        httpLoader.queryOptionProfitLoss(profitLossRequest)
            .compose(bindToLifecycle())
            .subscribe(object : ResponseObserver<BaseResponse<OptionProfitLossResponse>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (tradingType == 0) {
                        mViewBinding.buyChartStateView.showEmpty()
                    } else {
                        mViewBinding.sellChartStateView.showEmpty()
                    }
                }

                override fun onNext(t: BaseResponse<OptionProfitLossResponse>) {
                    super.onNext(t)
                    // An empty reply shows the side as empty and returns before anything is bound.
                    if (t.data?.list.isNullOrEmpty()) {
                        if (tradingType == 0) {
                            mViewBinding.buyChartStateView.showEmpty()
                        } else {
                            mViewBinding.sellChartStateView.showEmpty()
                        }
                        return
                    }

                    if (tradingType == 0) {
                        mViewBinding.buyChartStateView.showContent()
                    } else {
                        mViewBinding.sellChartStateView.showContent()
                    }

                    t.data?.let { optionProfitLossResponse ->
                        bindProfitLoss(optionProfitLossResponse)
                    }
                }
            })
    }

    /**
     * Picks one of eight tips from the call/put flag, the side index (0 buy, otherwise sell) and
     * that side's overlay tag. For example, a call with the sell overlay tag true gives
     * call_sell_overlay_advantage_tip. Comparing the tag to true makes an unset tag count as no
     * overlay.
     */
    private fun getAdvantageTip(index: Int): String {
        return if (mViewModel.stock.optionInfo?.call_put_flag == 1) {
            if (index == 0) {
                if (mViewBinding.buyOverlayTv.tag == true) {
                    ResUtils.getAppString(R.string.call_buy_overlay_advantage_tip)
                } else {
                    ResUtils.getAppString(R.string.call_buy_no_advantage_tip)
                }
            } else {
                if (mViewBinding.sellOverlayTv.tag == true) {
                    ResUtils.getAppString(R.string.call_sell_overlay_advantage_tip)
                } else {
                    ResUtils.getAppString(R.string.call_sell_no_advantage_tip)
                }
            }
        } else {
            if (index == 0) {
                if (mViewBinding.buyOverlayTv.tag == true) {
                    ResUtils.getAppString(R.string.put_buy_overlay_advantage_tip)
                } else {
                    ResUtils.getAppString(R.string.put_buy_no_advantage_tip)
                }
            } else {
                if (mViewBinding.sellOverlayTv.tag == true) {
                    ResUtils.getAppString(R.string.put_sell_overlay_advantage_tip)
                } else {
                    ResUtils.getAppString(R.string.put_sell_no_advantage_tip)
                }
            }
        }
    }

    /**
     * Uses the same three-way choice as getAdvantageTip, but over the deficiency tips.
     */
    private fun getLossDeficiencyTip(index: Int): String {
        return if (mViewModel.stock.optionInfo?.call_put_flag == 1) {
            if (index == 0) {
                if (mViewBinding.buyOverlayTv.tag == true) {
                    ResUtils.getAppString(R.string.call_buy_overlay_deficiency_tip)
                } else {
                    ResUtils.getAppString(R.string.call_buy_no_deficiency_tip)
                }
            } else {
                if (mViewBinding.sellOverlayTv.tag == true) {
                    ResUtils.getAppString(R.string.call_sell_overlay_deficiency_tip)
                } else {
                    ResUtils.getAppString(R.string.call_sell_no_deficiency_tip)
                }
            }
        } else {
            if (index == 0) {
                if (mViewBinding.buyOverlayTv.tag == true) {
                    ResUtils.getAppString(R.string.put_buy_overlay_deficiency_tip)
                } else {
                    ResUtils.getAppString(R.string.put_buy_no_deficiency_tip)
                }
            } else {
                if (mViewBinding.sellOverlayTv.tag == true) {
                    ResUtils.getAppString(R.string.put_sell_overlay_deficiency_tip)
                } else {
                    ResUtils.getAppString(R.string.put_sell_no_deficiency_tip)
                }
            }
        }
    }

    /**
     * Each list item goes to a chart by its tradingType. 0 fills the buy view and any other value
     * fills the sell view. A list with two items of the same type would bind the same view twice,
     * and the later item wins.
     */
    private fun bindProfitLoss(response: OptionProfitLossResponse?) {
        response?.list?.forEach {
            when (it.tradingType) {
                0 -> {
                    mViewBinding.buyAnalyzeView.bindData(it, mViewModel.stock.optionInfo?.call_put_flag)
                }
                else -> {
                    mViewBinding.sellAnalyzeView.bindData(it, mViewModel.stock.optionInfo?.call_put_flag)
                }
            }
        }
    }

    private fun initCalculator() {
        // Visibility is set first. recalculate returns early while the block is hidden, so with
        // the feature off none of the fills below starts a calculation.
        with(mViewBinding.layoutCalculator) {
            root.visibility = if (
                isAllFeaturesEnabled(
                    TradeFeature.OPTION_PRICE_CALCULATOR
                )
            ) View.VISIBLE else View.GONE
        }
        // The chosen date starts at the market's trading date, written as yyyy/MM/dd, the same
        // pattern getDaysToExpire parses back.
        val marketDate = getMarketDate()
        setExpireDate(DateUtil.formatDateLocalized(marketDate, "yyyy/MM/dd"))
        // Each fill sets its field and recalculates. Requests left incomplete by missing inputs
        // only clear the results.
        fillImpliedVolatility()
        fillRiskFreeRate()
        subscribeRealtime()

        with(mViewBinding.layoutCalculator) {
            calculatorDescTv.setDebouncedClickListener {
                CommonWebViewActivity.openWithTitle(
                    requireContext(),
                    "",
                    ServerUrls.buildApiUrl(
                        "/webapp/market/generator.html?key=OptionPriceCalculator&intel_source=1"
                    )
                )
            }
            expireDateTv.setDebouncedClickListener {
                // The picker is limited to the range from the market date to the contract expiry.
                // If the expiry cannot be parsed, the tap does nothing.
                val expireDate = parseExpireDate() ?: return@setDebouncedClickListener
                showDatePickerDialog(expireDateTv.text.toString(), getMarketDate(), expireDate) { date ->
                    setExpireDate(date)
                }
            }
            resetDateTv.setDebouncedClickListener {
                setExpireDate(
                    DateUtil.formatDateLocalized(
                        getMarketDate(),
                        "yyyy/MM/dd"
                    )
                )
            }
            priceInputEt.filters = TradeDialogs.helper.createPriceInputFilters()
            // Every edit triggers a recalculation, including text set in code by the fill and
            // quote methods.
            priceInputEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun afterTextChanged(p0: Editable?) {
                    recalculate()
                }
            })
            refreshPriceTv.setDebouncedClickListener {
                subscribeRealtime()
            }

            // The volatility and rate fields use filters built with an argument of 2, unlike the
            // price field's filters.
            ivInputEt.filters = TradeDialogs.helper.createPriceInputFilters(2)
            ivInputEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun afterTextChanged(p0: Editable?) {
                    recalculate()
                }
            })
            resetIvTv.setDebouncedClickListener {
                fillImpliedVolatility()
            }

            rateInputEt.filters = TradeDialogs.helper.createPriceInputFilters(2)
            rateInputEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun afterTextChanged(p0: Editable?) {
                    recalculate()
                }
            })
            resetRateTv.setDebouncedClickListener {
                fillRiskFreeRate()
            }
        }
    }

    private fun subscribeRealtime() {
        // Nothing is subscribed when quoteInfo has no related stock data. In that case the price
        // field stays empty and the calculator shows dashes.
        val stock = quoteInfo?.getQuote_data()?.getRelativeStockData()?.getStock() ?: return
        // Disposing the old stream first means the refresh button cannot stack several live
        // streams.
        if (realtimeDisposable != null && !realtimeDisposable!!.isDisposed) realtimeDisposable!!.dispose()
        val req = QuoteManager.buildRealtimeStream(
            stock, 1,
            SingleManager.getUserInfo().getQuotePermission(stock.getMarket())
        )
        QuoteModelHelper.getQuoteManager().requestStream(req)
            .filter { it.isDataSource && it.isSuccessed }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { realtimeDisposable = it }
            .subscribe({
                it.singleInfo?.let { info ->
                    updatePriceFromQuote(info)
                }
            }, { })
    }

    private fun recalculate() {
        // Returns early when the calculator feature is off, so hidden inputs never cause server
        // calls.
        if (mViewBinding.layoutCalculator.root.visibility != View.VISIBLE) return

        val strike = quoteInfo?.getStock()?.getOptionInfo()?.strikePrice
        val stockPrice = mViewBinding.layoutCalculator.priceInputEt.text.toString().toDoubleOrNull()
        val iv = mViewBinding.layoutCalculator.ivInputEt.text.toString().toDoubleOrNull()
        val riskFree = mViewBinding.layoutCalculator.rateInputEt.text.toString().toDoubleOrNull()

        val isCall = quoteInfo?.getStock()?.getOptionInfo()?.call_put_flag == 1
        // One day is added to the count. A chosen date equal to the expiry gives 0 from
        // getDaysToExpire, which is sent as 1.
        val days: Long = getDaysToExpire() + 1
        val isAmerican =
            quoteInfo?.getStock()?.getOptionInfo()?.exerciseStyle == 2

        // If the strike is missing or any field does not parse as a number, for example an empty
        // or lone "." entry, the pending request is cancelled and the results show dashes.
        if (strike == null || stockPrice == null || iv == null || riskFree == null) {
            calcDisposable?.dispose()
            clearResults()
            return
        }
        if (calcDisposable != null && !calcDisposable!!.isDisposed) calcDisposable!!.dispose()

        httpLoaderLazy.value.requestOptionCal(
            (strike * 10000).toLong(),
            (stockPrice * 10000).toLong(),
            iv,
            riskFree,
            isCall,
            days,
            isAmerican
        )
            .timeout(500, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .doOnSubscribe { calcDisposable = it }
            .doOnError { clearResults() }
            .subscribe({ resp ->
                resp.data?.let { bindCalculatorResult(it) } ?: run {
                    clearResults()
                }
            }, { })
    }

    private fun updatePriceFromQuote(info: QuoteInfo) {
        val quotePrice = QuotePriceUtils.getQuotePrice(info)
        // A zero quote price leaves the field's current text as it is. A recalculation still runs
        // with whatever price the field holds.
        if (!isZero(quotePrice)) {
            mViewBinding.layoutCalculator.priceInputEt.apply {
                // Setting the text fires the watcher's recalculate, and clearing focus stops the
                // live price from looking like user input in progress.
                text = quotePrice.formatDisplay(info.price_base)
                clearFocus()
            }
        }
        recalculate()
    }

    private fun bindCalculatorResult(resp: OptionCalculatorResp) {
        // The theoretical price comes back scaled by 10000. For example, 34567 becomes 3.4567 and
        // is rounded half-up to 3.457. A missing value shows as dashes.
        resp.theoretical_price?.let {
            updateTheoreticalPrice(
                BigDecimal.valueOf(it.toDouble())
                    .divide(BigDecimal("10000"))
                    .setScale(3, RoundingMode.HALF_UP)
                    .toDouble()
            )
        } ?: updateTheoreticalPrice(null)
        with(mViewBinding.layoutCalculator) {
            // The Greeks are shown with three decimals.
            deltaTv.text = resp.delta.formatDisplay(3)
            gammaTv.text = resp.gamma.formatDisplay(3)
            vegaTv.text = resp.vega.formatDisplay(3)
            thetaTv.text = resp.theta.formatDisplay(3)
            rhoTv.text = resp.rho.formatDisplay(3)
        }
    }

    /**
     * Resets the theoretical price, its diff rate and all five Greeks to dashes.
     */
    private fun clearResults() {
        updateTheoreticalPrice(null)
        with(mViewBinding.layoutCalculator) {
            deltaTv.text = "--"
            gammaTv.text = "--"
            vegaTv.text = "--"
            thetaTv.text = "--"
            rhoTv.text = "--"
        }
    }

    private fun showDatePickerDialog(
        currentDate: String,
        minDate: Date,
        maxDate: Date,
        callback: (date: String) -> Unit
    ) {
        val dialog = CommonDialog.builder(requireActivity())
            .setLayout(R.layout.order_valid_date_selector)
            .setCancelable(true)
            .build()
        // Shown as a full-width sheet anchored to the bottom, with a slide animation style.
        dialog.window!!.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            windowAnimations = R.style.bottom_dialog_anim_style
        }
        dialog.window!!.setGravity(Gravity.BOTTOM)
        val datePickerView = dialog.findViewById<LimitDatePickView>(R.id.date_picker_view)
        datePickerView.setDateRange(minDate, maxDate)
        datePickerView.setCyclic(false)
        // The picker opens at the date already chosen, parsed with the same yyyy/MM/dd pattern
        // used when it was written.
        if (!TextUtils.isEmpty(currentDate)) {
            datePickerView.setCurrentDate(DateUtil.parseLocalizedDate(currentDate, "yyyy/MM/dd"))
        }
        datePickerView.setColors(
            ResUtils.getColorStateList(
                requireContext(),
                R.color.selector_textcolor_date_dark
            ), 14, ResUtils.getAppColor(R.color.dividerColor)
        )
        dialog.findViewById<View>(R.id.cancel_tv).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.confirm_tv).setOnClickListener {
            // The picked date is written back as yyyy/MM/dd so getDaysToExpire can parse it from
            // the text view.
            callback(DateUtil.formatDateLocalized(datePickerView.getCurrentDate(), "yyyy/MM/dd"))
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun fillImpliedVolatility() {
        // If no implied volatility is in the quote, the field keeps its current text and no
        // recalculation happens here.
        quoteInfo?.getQuote_data()?.getOptionData()?.getImplied_volatility()?.let {
            val impliedVolatility = CommonUtils.formatPlain(2, it)
            setImpliedVolatility(impliedVolatility)
        }
    }

    private fun fillRiskFreeRate() {
        quoteInfo?.getQuote_data()?.getOptionData()?.getRiskFreeInterestRate()?.let {
            // The rate is read as a fraction and shown as a percent with two places. For example,
            // 0.0425 becomes 4.25. A zero rate is skipped and leaves the field unchanged.
            if (!isZero(it)) {
                val standRiskFreeRate = BigDecimal.valueOf(it)
                    .multiply(BigDecimal("100"))
                    .setScale(2, RoundingMode.HALF_UP)
                    .toPlainString()
                setRiskFreeRate(standRiskFreeRate)
            }
        }
    }

    private fun setImpliedVolatility(value: String) {
        mViewBinding.layoutCalculator.ivInputEt.apply {
            text = value
            clearFocus()
        }
        recalculate()
    }

    private fun setRiskFreeRate(value: String) {
        mViewBinding.layoutCalculator.rateInputEt.apply {
            text = value
            clearFocus()
        }
        recalculate()
    }

    /**
     * Shows the chosen date and the day count before recalculating, because recalculate reads the
     * day count back from this text view.
     */
    private fun setExpireDate(expireDate: String) {
        mViewBinding.layoutCalculator.expireDateTv.text = expireDate
        val daysText = ResUtils.formatAppString(R.string.after_num_days_expire, getDaysToExpire())
        val daysSpan = SpannableStringBuilder(daysText)
        // The first occurrence of the day count in the formatted text is colored. For example, 5
        // days colors the first "5". If the number is not found, the text is shown uncolored.
        val index = daysText.indexOf(getDaysToExpire().toString())
        if (index >= 0) {
            daysSpan.setSpan(
                ForegroundColorSpan(
                    ResUtils.getAppColor(R.color.textColorDefault),
                ),
                index, index + getDaysToExpire().toString().length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        mViewBinding.layoutCalculator.expireDaysTv.text = daysSpan
        recalculate()
    }

    /**
     * Reads the first eight characters of the contract's expiry as yyyyMMdd. substring throws if
     * the text has fewer than eight characters.
     */
    private fun parseExpireDate(): Date? {
        return DateUtil.parseLocalizedDate(
            quoteInfo?.stock?.optionInfo?.expDate?.toString()?.substring(
                0,
                8
            ), "yyyyMMdd"
        )
    }

    /**
     * Reads the market status time the same way, and falls back to the device's current date when
     * the time is missing or does not parse.
     */
    private fun getMarketDate(): Date {
        return DateUtil.parseLocalizedDate(
            quoteInfo?.market_status_info?.time?.toString()?.substring(
                0,
                8
            ), "yyyyMMdd"
        )
            ?: Calendar.getInstance().time
    }

    /**
     * Counts the days from the chosen date to the contract expiry. Both dates are first
     * reformatted to yyyy-MM-dd for DateUtil.daysBetween. It returns 0 when either date does not
     * parse.
     */
    private fun getDaysToExpire(): Long {
        val expireDate = parseExpireDate()
        val selectedDate = DateUtil.parseLocalizedDate(
            mViewBinding.layoutCalculator.expireDateTv.text.toString(),
            "yyyy/MM/dd"
        )
        if (expireDate != null && selectedDate != null) {
            return DateUtil.daysBetween(
                formatDate(selectedDate, "yyyy-MM-dd"),
                formatDate(expireDate, "yyyy-MM-dd")
            )
        }
        return 0L
    }

    private fun updateTheoreticalPrice(value: Double?) {
        // The digit count comes from the quote's price_base, or 3 when there is no quote.
        val formatDigit = quoteInfo?.getPrice_base() ?: 3
        mViewBinding.layoutCalculator.run {
            theoreticalPriceTv.text = value.formatDisplay(formatDigit)
            val price = quoteInfo?.let { QuotePriceUtils.getQuotePrice(it) }
            // The diff rate compares the theoretical price with the current quote price. For
            // example, 3.457 against 3.2 gives 0.257 / 3.2 = 0.0803 at four places, times 100 =
            // 8.03, shown with a percent sign. A zero or missing quote price shows dashes in the
            // neutral color.
            if (!isZero(price) && value != null) {
                val p = BigDecimal.valueOf(price!!)
                val diff = BigDecimal.valueOf(value).subtract(p)
                val d = diff.divide(p, 4, RoundingMode.HALF_UP).multiply(BigDecimal("100"))
                priceDiffRateTv.text = CommonUtils.formatSignedFixed(2, d.toDouble()) + "%"
                priceDiffRateTv.setTextColor(QuoteDataUtils.colorOf(d.toDouble()))
            } else {
                priceDiffRateTv.text = "--"
                priceDiffRateTv.setTextColor(QuoteDataUtils.colorOf(0.0))
            }
        }
    }
}
