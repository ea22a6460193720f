package com.fentalor.stock.module.trade

import android.text.TextUtils
import android.view.View
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.TradeInputViewV3
import com.yx.basic.base.BaseBindFragment
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import java.math.BigDecimal
import ordermodel.ModifyOrderInfo
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import app.trade.QuotePriceUtils
import app.util.CommonUtils

abstract class BaseTradeOrderFragment<T: ViewBinding> : BaseBindFragment<T>(), ITradeOrderView, IQuoteAware {

    companion object {

        @JvmStatic
        fun forwardShowCallback(
            fragment: BaseTradeOrderFragment<*>,
            it: String,
            callback2: (Boolean, Int, String) -> Unit
        ) = fragment.requestTradeLogin2FA(it, callback2)

        private fun onShowDropdownClick(
            inputView: TradeInputViewV3,
            fragment: BaseTradeOrderFragment<*>,
            it: View
        ) {
            // Focus is cleared before the popup opens. The callback is set again on each open,
            // which replaces the previous one on the shared popup.
            inputView.editText.clearFocus()
            fragment.getQuantityPopup().setCallback { position, item ->
                applyUnitSelection(inputView, fragment, position, item)
            }
            fragment.getQuantityPopup().showAsDropDown(it)
        }
    }

    private var marginRatio: MarginRatio? = null

    private var orderState: OrderTypePopup.OrderType? = null
    private var holdingInfo: ConditionSelector.HoldingInfo? = null
    private var quoteInfo: QuoteInfo? = null

    /**
     * Returns true when the typed price falls outside the band around a base price, with up and
     * down given as percentages of it. With base 10, up 110 and down 90, prices of 11 or more, or
     * 9 or less, return true. It returns false with no quote, an empty price field or missing
     * quote_data.
     */
    private fun isPriceWithinRange(up: Int, down: Int?): Boolean {
        val quote = quoteInfo ?: return false
        if (TextUtils.isEmpty(getTradeOrderBinding().etPrice.text)) return false
        val price = (getTradeOrderBinding().etPrice.text ?: "0.0").toString().toDouble()
        // The base price comes from the first match: two-way limit uses the stop-surplus field, a
        // condition order uses the trigger field, and anything else uses the live quote.
        val basePrice = if (orderState?.isTwowayLimit == true) {
            getTradeOrderBinding().etStopSurplusPrice.text.toDoubleOrNull() ?: 0.0
        } else if (orderState?.isCondition == true) {
            getTradeOrderBinding().etTriggerPrice.text.toDoubleOrNull() ?: 0.0
        } else {
            if (quote.isSimpleQuoteHours) {
                quote.simple_quote.now
            } else {
                if (quote.quote_data == null) return false
                quote.quote_data.now
            }
        }
        return if (down != null) {
            price >= basePrice * (up / 100.0) || price <= basePrice * (down / 100.0)
        } else {
            price >= basePrice * (up / 100.0)
        }
    }

    /**
     * 更新估入输出
     */
    private fun updateEstimateViews() {
        if (getTradeOrderBinding().trTradeType.visibility == View.VISIBLE && getTradeOrderBinding().cbTradeType.isChecked) {
            val triggerPrice = getTradeOrderBinding().etTradeAmount.text.toDoubleOrNull() ?: 0.0
            val limitPrice = getTradeOrderBinding().etPrice.text.toDoubleOrNull() ?: 0.0
            if (triggerPrice == 0.0 || limitPrice == 0.0) {
                getTradeOrderBinding().tvEstimatedQuantity.setTextColor(
                    ResUtils.getColor(
                        requireContext(),
                        R.color.third_text_color
                    )
                )
                getTradeOrderBinding().tvEstimatedQuantity.setText("--")
            } else {
                // Integer truncation: an amount of 1000 at a limit price of 30 gives 33. Any
                // amount below the price gives 0, which shows "--".
                val coef = (triggerPrice / limitPrice).toInt()
                if (coef == 0) {
                    getTradeOrderBinding().tvEstimatedQuantity.setTextColor(
                        ResUtils.getColor(
                            requireContext(),
                            R.color.third_text_color
                        )
                    )
                    getTradeOrderBinding().tvEstimatedQuantity.setText("--")
                } else {
                    getTradeOrderBinding().tvEstimatedQuantity.setTextColor(
                        ResUtils.getColor(
                            requireContext(),
                            R.color.dark_default_text_color
                        )
                    )
                    getTradeOrderBinding().tvEstimatedQuantity.setText(coef.toString())
                }
            }
        }
        // 委托价
        var priceStr = if (orderState?.isSmartOrder == true) {
            if (holdingInfo?.isLimitOrder == true) getTradeOrderBinding().etSmartEntrustPrice.text.toString() else getTradeOrderBinding().etPrice.text.toString()
        } else {
            getTradeOrderBinding().etPrice.text.toString()
        }
        if (TextUtils.isEmpty(priceStr)) priceStr = "0"
        // 数量
        val quantityStr = getTradeOrderBinding().etQuantity.count
        // US options are priced per unit, so the amount is scaled by the contract multiplier. For
        // example, 2.5 × 3 contracts × 100 = 750. Other markets use a factor of 1.
        val contractSize = if ("usoption".equals(getStock3().market, true)) {
            BigDecimal.valueOf((getContractMultiplier()).toLong())
        } else {
            BigDecimal.valueOf(1.0)
        }
        val price = BigDecimal(priceStr)
        val quantity = BigDecimal(quantityStr)
        // In margin mode the amount uses the live quote price, not the typed price, and the
        // order-amount field always shows "--".
        if (isMarginMode()) { // 融资交易
            getTradeOrderBinding().tvOrderAmount.text = "--"
            val leverageRatio = if (marginRatio?.leverageRatio == null) 0 else marginRatio?.leverageRatio!!.toInt()
            val quotePrice = quoteInfo?.let { QuotePriceUtils.getQuotePrice(it) }
            val transPrice = if (quoteInfo != null && quotePrice != null) BigDecimal(quotePrice.toString()).multiply(quantity).multiply(contractSize).toDouble() else 0.0

            if (transPrice != 0.0) {
                // A leverage of 0 means no ratio is known, so "--" is shown instead of dividing.
                // For example, a total of 10000 at leverage 4 shows 2500.
                getTradeOrderBinding().tvMarginAmount.text = if (leverageRatio == 0) "--" else CommonUtils.formatNumber(2, transPrice / leverageRatio)
                getTradeOrderBinding().tvTotalAmount.text = CommonUtils.formatNumber(2, transPrice)
            } else {
                getTradeOrderBinding().tvMarginAmount.text = "--"
                getTradeOrderBinding().tvTotalAmount.text = "--"
            }
        } else { // 现金交易
            val transPrice = price.multiply(quantity).multiply(contractSize)
            // The zero test leaves out contractSize. A blank price or quantity, which becomes "0",
            // shows "--" in every amount field.
            if (price.multiply(quantity).toDouble() == 0.0) {
                getTradeOrderBinding().tvOrderAmount.setTextColor(ResUtils.getColor(requireContext(), R.color.third_text_color))
                getTradeOrderBinding().tvOrderAmount.text = "--"
                getTradeOrderBinding().tvMarginAmount.text = "--"
                getTradeOrderBinding().tvTotalAmount.text = "--"
            } else {
                getTradeOrderBinding().tvOrderAmount.setTextColor(ResUtils.getColor(requireContext(), R.color.dark_default_text_color))
                val leverageRatio = if (marginRatio?.leverageRatio == null) 0 else marginRatio?.leverageRatio!!.toInt()
                val costPrice = transPrice.toDouble()
                getTradeOrderBinding().tvOrderAmount.text = CommonUtils.formatNumber(2, costPrice)
                getTradeOrderBinding().tvMarginAmount.text = if (leverageRatio == 0) "--" else CommonUtils.formatNumber(2, costPrice / leverageRatio)
                getTradeOrderBinding().tvTotalAmount.text = CommonUtils.formatNumber(2, costPrice)
            }
        }
    }

    private var modifyOrder: ModifyOrderInfo? = null

    /**
     * 更新提交按钮样式
     */
    private fun updateSubmitEnabled() {
        // The base rule is a nonzero quantity and a stock code. Cash orders also need a nonzero
        // price, but margin orders do not.
        var enabled = !TextUtils.isEmpty(getTradeOrderBinding().etQuantity.text)
                && !CommonUtils.isZero(getTradeOrderBinding().etQuantity.count)
                && !TextUtils.isEmpty(getStock3().code)
        if (!isMarginMode()) { // 现金交易
            enabled =
                enabled && !TextUtils.isEmpty(getTradeOrderBinding().etPrice.text) && !CommonUtils.isZero(
                    (getTradeOrderBinding().etPrice.text ?: "0.0").toString().toDouble()
                )
        }
        if (orderState?.isCondition == true) {
            val conditionCode = orderState?.conditionCode
            // Condition codes "33" and "43" need both a stop-loss and a stop-surplus price. Every
            // other condition code needs a trigger price.
            if (conditionCode == "33" || conditionCode == "43") {
                enabled = enabled && !TextUtils.isEmpty(getTradeOrderBinding().etStopLossPrice.text) && !CommonUtils.isZero(
                   (getTradeOrderBinding().etStopLossPrice.text ?: "0.0").toString().toDouble()
                    )
                        && !TextUtils.isEmpty(getTradeOrderBinding().etStopSurplusPrice.text) && !CommonUtils.isZero(
                    (getTradeOrderBinding().etStopSurplusPrice.text ?: "0.0").toString().toDouble()
                )
            } else {
                enabled = enabled && !TextUtils.isEmpty(getTradeOrderBinding().etTriggerPrice.text) && !CommonUtils.isZero(
                    (getTradeOrderBinding().etTriggerPrice.text ?: "0.0").toString().toDouble()
                )
            }
        }
        if (orderState?.isSmartOrder == true) {
            val stopQuotePrice =
                getTradeOrderBinding().etSmartTriggerPrice.text.toString().toDoubleOrNull()
                    ?: 0.0
            val after =
                quoteInfo?.let { QuotePriceUtils.getQuotePrice(it) } ?: 0.0
            val lowerLimit = getTradeOrderBinding().etSmartEntrustPrice.text.let {
                it.toString().toDoubleOrNull()
                    ?: 0.0
            }
            // For smart orders this assignment replaces the result of the checks above, so the
            // earlier conditions no longer apply. Codes "1" and "2" only need a nonzero trigger
            // price.
            enabled = if (arrayOf("1", "2").contains(orderState?.code)) {
                stopQuotePrice != 0.0
            } else if (getTradeOrderBinding().cbSmartCondition.isChecked) { // 已启用智能条件单
                // An upward trigger must be at or above the current quote, and a downward trigger
                // at or below it. With no quote the reference is 0.0.
                if (orderState?.isUpTrigger == true) { // 向上触发
                    stopQuotePrice >= after
                } else { // 向下触发
                    stopQuotePrice <= after
                }
            } else { // 未启用智能条件单
                stopQuotePrice != 0.0
            }
            if (holdingInfo?.isLimitOrder == true) { // 触发后限价单
                enabled = enabled && lowerLimit > 0.0 // 后限价>0
            }
        }
        if (orderState?.isOddLot == true) {
            val sellCount =
                getTradeOrderBinding().etQuantity.text.toDoubleOrNull()
                    ?: 0.0
            // Odd-lot orders also replace the earlier result. They need a sell remainder and a
            // nonzero quantity.
            enabled = getMaxSellRemainder() != null && sellCount != 0.0
        }
        // buyEnabled is copied before the side rules, so a modify order disables only one of the
        // two flags passed to updateSubmitState.
        var buyEnabled = enabled
        if (modifyOrder != null) {
            if (modifyOrder?.side == "B") {  // 买入禁用卖出
                enabled = false
            }
            if (modifyOrder?.side == "S") { // 卖出禁用买入
                buyEnabled = false
            }
        }
        updateSubmitState(buyEnabled, enabled)
    }

    private fun resolveMarketType(): Int {
        // The default is 1 for "hk" and 0 for any other market. When stock info is present, stc
        // overrides it.
        var ieMarket = if ("hk".equals(getStock3().market, true)) 1 else 0
        if (getStock3().info != null) { // 基本信息正常
            ieMarket = getStock3().stc
        }
        return ieMarket
    }

    private fun updateRowVisibility() {
        val ETradeUpdate = orderState?.code == "LMT" || orderState?.code == "ELMT"
                || orderState?.code == "ODD" || orderState?.code == "AL"
                || orderState?.code == "SP"
        // The price row shows for the listed codes, but it can only be edited for non-condition
        // orders when getQuotePermission2() is nonzero.
        val secondState = ETradeUpdate && orderState?.isCondition == false
                && getQuotePermission2() != 0

        getTradeOrderBinding().layoutEtPrice.visibility = if (ETradeUpdate) View.VISIBLE else View.GONE
        ViewUtils.setEnabled(getTradeOrderBinding().etPrice.setting, secondState)
        if (orderState?.isSmartOrder == true || orderState?.isCondition == true) {
            if (orderState?.isSmartOrder == true) {
                ViewUtils.setVisible(getTradeOrderBinding().trSubOrderType)
                ViewUtils.setVisible(getTradeOrderBinding().layoutTriggerPrice)
                ViewUtils.setVisible(getTradeOrderBinding().layoutStopSurplusPrice)
                ViewUtils.setVisible(getTradeOrderBinding().layoutStopLossPrice)

                ViewUtils.setGone(getTradeOrderBinding().layoutSmart)
                getTradeOrderBinding().etSmartEntrustPrice.visibility =
                    if (holdingInfo?.isLimitOrder == true) View.VISIBLE else View.GONE
                getTradeOrderBinding().tvSmartEntrustPriceType.visibility =
                    if (holdingInfo?.isLimitOrder == true) View.GONE else View.VISIBLE
            } else {
                // 条件单：隐藏智能
                ViewUtils.setVisible(getTradeOrderBinding().layoutSmart)
                ViewUtils.setGone(getTradeOrderBinding().trSubOrderType)

                // Codes 30–32 and 40–42 hide the trigger row and show both stop rows. Other
                // condition codes change rows only for a two-way limit; otherwise the earlier
                // visibility is kept.
                when (orderState?.conditionCode) {
                    "30", "31", "32", "40", "41", "42" -> {
                        ViewUtils.setGone(getTradeOrderBinding().layoutTriggerPrice)
                        ViewUtils.setVisible(getTradeOrderBinding().layoutStopSurplusPrice)
                        ViewUtils.setVisible(getTradeOrderBinding().layoutStopLossPrice)
                    }

                    else -> {
                        if (orderState?.isTwowayLimit == true) {
                            ViewUtils.setVisible(getTradeOrderBinding().layoutTriggerPrice)
                            ViewUtils.setGone(getTradeOrderBinding().layoutStopSurplusPrice)
                            ViewUtils.setGone(getTradeOrderBinding().layoutStopLossPrice)
                        }

                    }
                }
            }
        } else { // 隐藏智能/条件
            // Plain orders make every optional row visible again.
            ViewUtils.setVisible(getTradeOrderBinding().trSubOrderType)
            ViewUtils.setVisible(getTradeOrderBinding().layoutTriggerPrice)
            ViewUtils.setVisible(getTradeOrderBinding().layoutStopSurplusPrice)
            ViewUtils.setVisible(getTradeOrderBinding().layoutStopLossPrice)
            ViewUtils.setVisible(getTradeOrderBinding().layoutSmart)
        }
    }
}
