package com.fentalor.stock.module.trade

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.option.OptionChainActivity
import com.fentalor.stock.module.quote.optional.OptIntradayStockActivity
import com.fentalor.stock.module.quote.search.SearchActivity
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.TradeFragmentPagerAdapter
import com.fentalor.stock.module.trade.views.OrderTypeView
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import java.util.ArrayList
import app.trade.QuotePriceUtils
import stream.Emitter
import tradedata.ModifyOrderInfo
import tradedata.TradeConfig
import trade.order.IQuoteAware
import trade.order.ITradeOrderView

abstract class BaseTradeOrderFragment<T : ViewBinding?> : BaseBindFragment<T>(), ITradeOrderView, IQuoteAware {
    companion object {
        /**
         * Stores the arguments on the given fragment and returns it; the modify order and trade
         * config may be null.
         */
        fun <T : BaseTradeOrderFragment<*>> newInstance2(stock: Stock, actionType: Int, modifyOrder: ModifyOrderInfo?, tradeConfig: TradeConfig?, fragment: T): T {
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", actionType)
            bundle.putParcelable("DATA_MODIFY_ORDER", modifyOrder)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment

        }

    }

    protected var holdRecordFragment: HoldRecordFragment? = null

    protected lateinit var stock: Stock
    protected lateinit var viewPager: ViewPager
    protected lateinit var appBarLayout: AppBarLayout
    protected lateinit var tradeOrderBinding: IncludeTradeOrderBinding
    protected var pagerAdapter: TradeFragmentPagerAdapter? = null
    private var conditionOrderFragment: ConditionOrderFragment? = null
    private var orderState: OrderTypeView.OrderTypeInfo? = null
    private var actionType: Int = 0
    private var quoteInfo: QuoteInfo? = null
    private var modifyOrder: ModifyOrderInfo?=null
    private var valueEmitter: Emitter<Int>? = null
    private var isExpiryEnabled = false
    abstract fun setupViews()

    protected fun openStockSearch() {
        // Account type takes precedence over the stock's market; each branch exits early.
        if (userInfo.currentIsUSOptionAccount()) {
            OptionChainActivity.start(requireContext(), stock)
            return
        }
        if (userInfo.currentIsHKDailyMarginAccount()) {
            startActivity(OptIntradayStockActivity.createIntent(requireContext(), stock.market))
            return
        }
        // A "usoption" stock on any other account opens nothing.
        if ("usoption".equals(stock.market, ignoreCase = true)) {
            return
        }
        val intent = Intent(requireContext(), SearchActivity::class.java)
        intent.putExtra("key_search_type", 1)
        val markets = ArrayList<String>()
        // If no trade feature is enabled, the market list is sent empty.
        if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_US)) {
            markets.add("us")
        }
        if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_HK)) {
            markets.add("hk")
        }
        if (isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_CN)) {
            markets.add("sh")
            markets.add("sz")
        }
        intent.putStringArrayListExtra("key_search_markets", markets)
        startActivity(intent)
    }


    override fun onSubmitSuccess() {
        DialogUtils.showSimpleToastRes(R.string.submit_success)
        // A modified order is resubmitted through submitModifyOrder instead of refreshing the
        // views.
        if (modifyOrder == null) refreshViews()
        else submitModifyOrder()
    }
    override fun refreshData() {
        refreshViews()
    }
    open fun bindOrderState(state: OrderTypeView.OrderTypeInfo?) {
        // A null state keeps the current one unchanged.
        if (state == null) {
            return
        }
        when {
            state.isCondition -> {
                val isTwoWayLimit = state.twowayLimit
                if (isTwoWayLimit) {
                    applyActionType(stock, 2)
                } else {
                    applyActionType(stock, actionType)
                }
                // The total row is hidden for a two-way limit or when expiry is enabled.
                ViewUtils.setRowHidden(tradeOrderBinding.trTotalPriceOrUnit, isTwoWayLimit || isExpiryEnabled)
            }

            // Both flags are checked independently; if a state sets both, the later call leaves
            // action type 2.
            state.isSmartOrder -> {
                if (state.isSmartBuy) {
                    applyActionType(stock, 1)
                }
                if (state.isStopOrder) {
                    applyActionType(stock, 2)
                }
                tradeOrderBinding.trTotalPriceOrUnit.visibility=if(isExpiryEnabled) View.GONE else View.VISIBLE
                // Codes "1" and "2" force the price trigger and hide the trigger-type choice.
                if (arrayOf("1", "2").contains(state.code)) {
                    tradeOrderBinding.rbPriceTrigger.performClick()
                    tradeOrderBinding.trSmartTriggerPriceType.visibility=View.GONE
                } else {
                    tradeOrderBinding.trSmartTriggerPriceType.visibility=View.VISIBLE
                }
            }

             state.code=="ODD" -> {
                 applyActionType(stock, 2)
                tradeOrderBinding.trTotalPriceOrUnit.visibility=if(isExpiryEnabled) View.GONE else View.VISIBLE
            }

            else -> {
                applyActionType(stock, actionType)
                tradeOrderBinding.trTotalPriceOrUnit.visibility=if(isExpiryEnabled) View.GONE else View.VISIBLE
            }
        }
        // Compare against the previous state before it is overwritten below; xor is true only when
        // switching between condition and non-condition orders, and a missing previous state
        // counts as non-condition.
        val conditionTypeChanged = state.isCondition xor (orderState?.isCondition ?: false)
        if (conditionTypeChanged) {
            onConditionToggled()
        }
        if (stock.isUSStock && isAllFeaturesEnabled(TradeFeature.ORDER_TRADE_AMOUNT_US) && modifyOrder == null) {
            // Trading by amount is offered only for plain LMT or MKT orders on US stocks when not
            // modifying an order.
            val enable = arrayOf("LMT", "MKT").contains(state.code) && !state.isSmartOrder && !state.isCondition
            tradeOrderBinding.trTradeType.visibility=if (enable) View.VISIBLE else View.GONE
            // Both branches reset the mode to quantity, so a switch of order type never keeps
            // amount mode.
            tradeOrderBinding.rbTradeByQuantity.isChecked = true
        } else {
            tradeOrderBinding.trTradeType.visibility=View.GONE
            tradeOrderBinding.rbTradeByQuantity.isChecked = true
        }
        // Must stay after the condition-change check above, which reads the old value.
        this.orderState = state
        tradeOrderBinding.tvOrderType.text=(state.label)
        tradeOrderBinding.tvSmartOrderLicenseTip.visibility=if ((state.isSmartOrder)) View.VISIBLE else View.GONE
        if (state.isCondition) {
            bindConditionType(state)
        } else {
            if (state.isSmartOrder) {
                quoteInfo?.apply {
                    // Runs only when a quote is present; a missing last price falls back to 0.0.
                    fillPriceIfEmpty(QuotePriceUtils.getLastPrice(this) ?: 0.0)
                }
                tradeOrderBinding.etTriggerPrice.text=""
                // The same two radio buttons are detached and re-added, so their order here
                // decides which one appears first.
                tradeOrderBinding.rgTriggerPriceType.removeAllViews()
                // The trigger type shown first depends on the order code
                if (state.code == "13") {
                    tradeOrderBinding.rgTriggerPriceType.addView(tradeOrderBinding.rbPriceTrigger)
                    tradeOrderBinding.rgTriggerPriceType.addView(tradeOrderBinding.rbPercentTrigger)
                } else {
                    tradeOrderBinding.rgTriggerPriceType.addView(tradeOrderBinding.rbPercentTrigger)
                    tradeOrderBinding.rgTriggerPriceType.addView(tradeOrderBinding.rbPriceTrigger)
                }
            }
            resetPriceFields()
            updateEstimateViews()
            refreshViews()
            updateSubmitEnabled()
            updatePreAfterView()
            updateExpireDate()
        }
    }
}
