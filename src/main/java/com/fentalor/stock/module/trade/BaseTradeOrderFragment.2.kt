package com.fentalor.stock.module.trade

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.ConditionSelector.HoldingInfo
import com.fentalor.stock.module.trade.views.EntrustController.InputState
import com.fentalor.stock.module.trade.views.ExpiryDatePopup.ExpiryOption
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.OrderTypePopup.OrderType
import com.fentalor.stock.module.trade.views.TradePositionPopup.PositionItem
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.utils.gone
import com.fentalor.stock.utils.visible
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import app.dialog.DialogUtils
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import kotlin.math.abs
import popup.CommonDialog
import quote.QuoteDataUtils
import tradeinfo.ModifyOrderInfo
import tradeinfo.TradeConfig
import tradeutil.QuickOrderDialogs
import app.trade.TradeDialogs
import tradeutil.toFixed

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(),
    ITradeOrderView,
    IQuoteAware {

    companion object {

        fun <T : BaseTradeOrderFragment<*>> newInstance2(
            stock: Stock,
            actionType: Int,
            modifyOrder: ModifyOrderInfo?,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            // modifyOrder and tradeConfig may be null and are stored as null.
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", actionType)
            bundle.putParcelable("DATA_MODIFY_ORDER", modifyOrder)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var actionType2 = 0
    
    private var orderState: OrderType? = null
    private var keyboardState: ExpiryOption? = null

    private var modifyOrder: ModifyOrderInfo? = null
    private var tradeConfig: TradeConfig? = null

    private var expiryEnabled = false

    private var allowFlag: Int = -1

    private var tradeQuantity: TradeQuantityResponse? = null
    private var marginRatio: MarginRatio? = null

    private var icebergInfo: PositionItem? = null

    private var holdingInfo: HoldingInfo? = null

    private var keyboardPriceTypeView: KeyboardPriceTypeView? = null
    
    private var orderAccount: String? = null

    protected lateinit var tabLayout: YxSlidingTabLayout

    private var inputState: InputState = InputState.create("")


    private val isSmartOrderEnabled: Boolean = true


    private fun openFundAllocation(v: View) {
        FundAllocationActivity.start(requireContext(), getStock3().market)
    }

    private fun showPriceTypeMenu(view: View) {
        getExpiryDatePopup().setCallback { index, option -> onPriceMenuSelected(index, option) }
        getExpiryDatePopup().showAsDropDown(view)
    }

    private fun initSmartPriceType() {
        // When setMarket returns false, the current holding condition is left untouched.
        if (!getConditionSelector().setMarket(getStock3().market)) return
        // An existing selection is kept; the market default fills it only when it is empty.
        if (holdingInfo == null) {
            holdingInfo = ConditionSelector.defaultCondition(getStock3().market)
        }
    }

    private fun openTermsWebView(v: View) {
        val url = orderState?.url
        if (url.isNullOrEmpty()) return
        CommonWebViewActivity.openWithTitle(
            requireContext(),
            "",
            ServerUrls.buildApiUrl(url)
        )
    }
    

    /**
     * 切换交易类型
     */
    private fun applyOrderType(orderType: OrderType?) {
        if (orderType == null) return

        //1. 初始化条件选择数据
        getOrderViewModel().initConditions(getStock3().market, isGreyHkStock, orderType.conditionCode)

        //2. 设置交易类型
        orderState?.code = getOrderViewModel().mapOrderCode(orderType.code)

        getTradeOrderBinding().tvOrderType.text = OrderType.ofCode(orderType.code).label

        updateOrderTypeViews()
        updateEstimateViews()
        updateTradeQuantity()
        updateSubmitEnabled()
        updatePreAfterView()
        updateExpireDate()
    }

    /**
     * 暗盘提示
     */
    private fun updateGreyMarketTip() {
        // The expiry date is refreshed before the grey check, so it updates for every stock.
        updateExpireDate()
        if (!isGreyHkStock) {
            getTradeOrderBinding().tvNightPlateTimeTip.gone()

            updatePriceTypeText()
            return
        }
        // For a grey stock the price type text is refreshed only when an order type is set and it
        // is not a limit order.
        orderState?.let {
            if (!it.isLimitOrder()) {
                updatePriceTypeText()
            }
        }
        
        getTradeOrderBinding().tvNightPlateTimeTip.visible()
        
        // A grey_flag of 1 selects the first tip; any other value selects the second.
        getTradeOrderBinding().tvNightPlateTimeTip.text = if (getStock3().grey_flag == 1) {
            getString(R.string.grey_mkt_order_tip)
        } else {
            getString(R.string.grey_mkt_order_tip2)
        }
    }

    /**
     * Does nothing when the view model reports the order types were not refreshed, so the price
     * type label and its enabled state keep their previous values.
     */
    private fun updatePriceTypeText() {
        if (!getCamViewModel().refreshOrderTypes(getStock3().market, actionType2, isGreyHkStock, expiryEnabled)) return
        val defaultOrderType = if (modifyOrder != null) {
            // 修改订单
            OrderType.ofCode(modifyOrder?.entrustProp)
        } else {
            OrderTypePopup.defaultOrderType(getStock3().market, isGreyHkStock, expiryEnabled)
        }
        // Returns before the label, enabled state and icon are touched when the default matches
        // the current code, so those keep whatever an earlier call set.
        if (defaultOrderType.code == orderState?.code) return
        bindOrderState(defaultOrderType)

        getTradeOrderBinding().tvPriceType.text = orderState?.label

        
        // 根据 CAM 的 items 数量设置 PriceType 的可用性和图标
        val isPriceTypeClickable = modifyOrder == null && 
            getCamViewModel().getItemCount() > 1 &&
            tradeConfig?.smartOrderId.isNullOrEmpty()
        
        getTradeOrderBinding().tvPriceType.isEnabled = isPriceTypeClickable
        
        // The drop-down arrow follows the enabled state, so a disabled picker shows no end icon.
        val endIcon = if (getTradeOrderBinding().tvPriceType.isEnabled) {
            ResUtils.getAppDrawable(R.drawable.ic_arrow_drop_down_price_v2)
        } else {
            null
        }
        getTradeOrderBinding().tvPriceType.setCompoundDrawablesWithIntrinsicBounds(null, null, endIcon, null)
    }

    /**
     * 是否支持做空
     * buy/sell
     */
    private fun canShortSell(tradeType: String): Boolean {
        val userInfo = getUserInfo()
        // A US short account returns true before the short selling switch is checked.
        if (userInfo.currentIsUSShortAccount()) {
            return true
        }
        var isCanShortSell = false

        // A sell is a short sell only when there is nothing held to sell (max sell quantity 0) and
        // the short quantity is positive.
        if ("S".equals(tradeType, true)) {
            isCanShortSell = (tradeQuantity?.maxSellQty ?: 0.0) == 0.0 &&
                    (tradeQuantity?.shortSellQty ?: 0.0) > 0

        }
        if ("B".equals(tradeType, true)) {
            // Any nonzero short close quantity, of either sign, marks a buy as covering a short.
            isCanShortSell = abs(tradeQuantity?.shortCloseQty ?: 0.0) > 0
        }
        return isShortSellingEnabled() && isCanShortSell
    }

    /**
     * 提交
     */
    private fun submitOrder(tradeType: String) {
        // Modifying an HK order that passes the entrust check goes straight to the confirm dialog
        // and skips the grey market and derivative prompts below.
        if (modifyOrder != null && isHkEntrustAllowed(tradeType)) {
            showConfirmDialog(tradeType)
        } else {
            // 暗盘风险提示
            if (isGreyHkStock && !getUserInfo().isConfirmGrey()) {
                // The disclaimer callback goes straight to checkAndSubmit, so the derivative
                // prompt and the cost price and quantity checks below are skipped on this path.
                DialogUtils.showDisclaimerDialog(requireActivity()) { checkAndSubmit(tradeType) }
                return
            }
            // 衍生品风险提示
            val isDerivative = QuoteDataUtils.isDerivative(getStock3())
            val riskEnabled = isDerivative && isAllFeaturesEnabled(TradeFeature.ORDER_DERIVATIVES_RISK_ALERTS)
            val vaRiskEnabled = TradeConfigManager.hasVaDerivative(getStock3().market, getStock3().code) &&
                    isAllFeaturesEnabled(TradeFeature.ORDER_DERIVATIVES_RISK_ALERTS_VA)
            if (riskEnabled || vaRiskEnabled) {
                // The confirm callback likewise skips the cost price and "13" quantity checks
                // below.
                QuickOrderDialogs.showQuickOrderConfirm(requireActivity()) { checkAndSubmit(tradeType) }
                return
            }

            // 没有平仓价时不允许提交
            if (arrayOf("1", "2").contains(orderState?.code) && getHoldCostPrice() == null) {
                DialogUtils.showTip(
                    requireActivity(),
                    getString(R.string.smart_sell_count_tip_zero)
                )
            } else if (orderState?.code == "13") {
                if ((tradeQuantity?.maxSellQty ?: 0.0) == 0.0) {
                    DialogUtils.showTip(
                        requireActivity(),
                        getString(R.string.smart_sell_count_tip_zero)
                    )
                    return
                }
                checkAndSubmit(tradeType)
            } else {
                checkAndSubmit(tradeType)
            }
        }
    }

    /**
     * 校验
     */
    private fun checkAndSubmit(tradeType: String) {
        // Returns without any message until both the order type and the holding condition are set.
        if (orderState == null || holdingInfo == null) return
        // With expiry enabled, submitting waits until the margin ratio has loaded.
        if (expiryEnabled && marginRatio == null)
            return
        if (orderState!!.isOddLot()) {
            // No odd lot remainder known yet means the submit is dropped without a message.
            val maxAmount = getMaxSellRemainder() ?: return
            val entrustQty =
                getTradeOrderBinding().etCount.text.toDoubleOrNull() ?: 0.0


            if (maxAmount == 0.0) {
                DialogUtils.showTip(requireActivity(), getString(R.string.odd_count_tip_zero))
                return
            }
            if (entrustQty > maxAmount) {
                DialogUtils.showTip(requireActivity(), getString(R.string.beyond_odd_unit_tip))
                return
            }
        }
        // When confirmation is enabled the request goes through submitOrderRequest; otherwise it
        // is placed directly with a fresh snowflake id, so every submit carries a new id.
        if (modifyOrder != null) {
            if (TradeDialogs.isModifyConfirmEnabled()) {
                submitOrderRequest(tradeType)
            } else {
                submitModifyOrder(SingleManager.getSnowflakeIdTools().nextId())
            }
        } else {
            if (TradeDialogs.isOrderConfirmEnabled()) {
                submitOrderRequest(tradeType)
            } else {
                submitEntrust(tradeType, SingleManager.getSnowflakeIdTools().nextId())
            }
        }
    }

    /**
     * 新建订单
     */
    private fun submitEntrust(
        tradeType: String,
        orderId: Long,
        dialog: CommonDialog? = null,
        lastPrice: Double = 0.0,
        remainQty: Double = 0.0
    ) {
        val entrustOrderRequest = EntrustOrderRequest()
        // Grey market takes priority over the AB period; when allowFlag is not 1 (it starts at
        // -1), no trade period is sent.
        if (isGreyHkStock) {
            entrustOrderRequest.setTradePeriod("G")
        } else if (allowFlag == 1) {
            entrustOrderRequest.setTradePeriod("AB")
        }
        entrustOrderRequest.setEntrustQty(getTradeOrderBinding().etCount.text)
        // 市价 无价格
        if (!isMarketOrder()) {
            // 智能委托止损限价单价格
            val entrustPrice =
                if (orderState?.isSmartOrder() == true && holdingInfo?.isLimitOrder() == true) {
                    getTradeOrderBinding().etStopOrderPrice.text.toDouble()

                } else {
                    getTradeOrderBinding().etPrice.text.toDouble()
                }
            entrustOrderRequest.setEntrustPrice(entrustPrice)
        }

        // 做空标致
        if (canShortSell(tradeType)) {
            entrustOrderRequest.setShortSell("Y")
        }
        // 订单类型
        entrustOrderRequest.setEntrustProp(orderState!!.code)

        entrustOrderRequest.setEntrustSide(tradeType)
        entrustOrderRequest.setMarket(getStock3().market.uppercase())
        entrustOrderRequest.setSymbol(getStock3().code)

        // The iceberg floor is sent only for US, non-condition orders; with no iceberg selection
        // it is null.
        if (isSmartOrderEnabled && "us" == getStock3().market && 
            orderState != null && !orderState!!.isCondition()) {
            // iceberg
            entrustOrderRequest.setIcebergMaxFloor(icebergInfo?.code)
            
        }
        //有效性
        val tempValidity = keyboardState?.code ?: "DAY"
        entrustOrderRequest.setOrderValidity(tempValidity)
        if (tempValidity == "GTD") {
            entrustOrderRequest.setOrderExpiryDate(orderAccount)
        }

        if (orderState?.isCondition() == true) {
            entrustOrderRequest.setConditionType(orderState?.conditionCode)
            // Two-way limit orders send separate take-profit and stop-loss prices; other condition
            // orders send one trigger price.
            if (orderState?.isTwowayLimit() == true) {
                val takerPrice = getTradeOrderBinding().etPriceTake.text.toDouble()
                entrustOrderRequest.setStopSurplusPrice(takerPrice)

                val stopPrice = getTradeOrderBinding().etPriceStop.text.toDouble()
                entrustOrderRequest.setStopLossPrice(stopPrice)
            } else {
                val conditionPrice = getTradeOrderBinding().etPriceTrigger.text.toDouble()
                entrustOrderRequest.setConditionPrice(conditionPrice)
            }
        }

        if (orderState?.isSmartOrder() == true) {
            val triggerPricePercent = getTradeOrderBinding().etPricePercent.text.toString().toDoubleOrNull() ?: 0.0
            // Type 2 sends the entered value as is; type 1 sends it as a fraction, e.g. 5 becomes
            // 0.05.
            entrustOrderRequest.setSmartTriggerPriceType(if (getTradeOrderBinding().cbTriggerPrice.isChecked) 2 else 1)
            entrustOrderRequest.setSmartTriggerPrice(
                (if (!getTradeOrderBinding().cbTriggerPrice.isChecked) triggerPricePercent / 100 else triggerPricePercent).toString()
            )
            entrustOrderRequest.setSmartEntrustPriceType(holdingInfo?.code)
            entrustOrderRequest.setConditionPrice(remainQty)
            // The last price is formatted to four decimals, e.g. 12.3 becomes "12.3000".
            entrustOrderRequest.setMarketPrice(lastPrice.toFixed(4))
            entrustOrderRequest.setSmartOrderId(tradeConfig?.smartOrderId)
        }
        getActivityCallback().placeOrder(tradeType, orderId, entrustOrderRequest, dialog)

    }

    private fun onPriceMenuSelected(index: Int, option: ExpiryOption) {
        updatePriceInfo(option)
    }

    private fun onSmartPriceTypeSelected(index: Int, option: OrderType?) {
        updateSummary(option as HoldingInfo)
    }

    private fun onDialogDismissClick(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }
}
