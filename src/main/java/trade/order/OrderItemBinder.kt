/*
 * Fills smart-order and condition-order list rows from their response beans and wires each row's
 * buttons. Each bind function first works out every display string, color and visibility flag into
 * locals, then writes them to the binding's views, then registers click handlers on the ViewHolder
 * by view id. The handlers open the stock detail or order detail screen, call the cancel callback
 * stored on the bean, or copy the bean into a TradeConfig for TradeOrderActivity. No state is kept
 * between calls; every value comes from the bean passed in.
 */
package trade.order

import injector.ViewHolder
import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import app.trade.formatFixed
import com.acer.king.sec.hk.R
import com.fentalor.stock.databinding.ItemConditionOrderBinding
import com.fentalor.stock.databinding.ItemSmartOrderBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.trade.TradeOrderActivity
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse
import com.fentalor.stock.module.trade.order.OrderDetailActivity
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.ExpiryDatePopup
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.utils.ViewUtils2
import com.yx.basic.base.BaseApplication
import com.yx.quote.domainmodel.model.Stock
import currency.CurrencyNameUtils
import java.math.BigDecimal
import ordermodel.TradeConfig

// 列表项绑定处理逻辑。

fun ItemSmartOrderBinding.bindSmartOrder(bean: SmartOrderResponse.SmartOrderBean, injector: ViewHolder<*>) {
    // Builds "name(symbol.MARKET)", e.g. name Name, symbol ABC, market "us" gives "Name(ABC.US)";
    // a null market is formatted as the text null.
    val symbolName = String.format("%s(%s.%s)", bean.symbolName, bean.symbol, bean.market?.uppercase())
    // Empty when expireDate is null or empty, so a visible expiry view then shows nothing.
    val expireSuffix = if (bean.expireDate.isNullOrEmpty()) "" else "(${bean.expireDate}${ResUtils.getAppString(R.string.fb)})"
    val strategyName = OrderTypePopup.OrderType.ofCode(bean.conditionType).label

    // Keyed on the raw smartStatus string: any value other than "0" or "1", null included, falls
    // to the last color.
    val statusColor = if (bean.smartStatus == "0") {
        ResUtils.getAppColor(R.color.vr)
    } else if (bean.smartStatus == "1") {
        ResUtils.getAppColor(R.color.e_)
    } else {
        ResUtils.getAppColor(R.color.vz)
    }
    // The expiry suffix, the cancel button and the edit button all depend on smartStatus being
    // "0".
    val showExpiry = bean.smartStatus == "0"

    val sideText = if (bean.entrustSide == "B") ResUtils.getAppString(R.string.za) else ResUtils.getAppString(R.string.qzu)
    val sideColor = if (bean.entrustSide == "B") ResUtils.getAppColor(R.color.q4) else ResUtils.getAppColor(R.color.ex)

    val priceTypeLabel = ConditionSelector.ConditionItem.of(bean.priceType)
    val quantity = bean.entrustQty.toDoubleOrNull()?.let { formatFixed(it) }
    // Limit orders show "price*qty", with "--" when the price is missing or unparsable. Other
    // price types put the price-type label in place of the price.
    val amount = if (priceTypeLabel.isLimitOrder) {
        val price = bean.entrustPrice?.let { it.toDoubleOrNull()?.let { v -> formatFixed(v) } } ?: "--"
        String.format("%s*%s", price, quantity)
    } else {
        String.format("%s*%s", priceTypeLabel.label, quantity)
    }

    val createDate = bean.createTime

    // For the "us" market, when any of the three features is on, a suffix is appended that depends
    // on whether tradePeriod is "AB". Other markets show strategyEnddateInfo unchanged.
    val expireDayText = if (bean.market == "us" && isAnyFeatureEnabled(TradeFeature.ORDER_BEFORE_AFTER_LIMIT_US, TradeFeature.ORDER_SMART_BEFORE_AFTER_LIMIT_US, TradeFeature.ORDER_BAN_AFTER_LIMIT_US)) {
        if (bean.tradePeriod == "AB") bean.strategyEnddateInfo + ResUtils.getAppString(R.string.oi)
        else bean.strategyEnddateInfo + ResUtils.getAppString(R.string.q45)
    } else {
        bean.strategyEnddateInfo
    }

    // Passes null to formatFixed when conditionPrice is absent or unparsable; formatFixed decides
    // the text for that case.
    val priceText = formatFixed(bean.conditionPrice?.let { it.toDoubleOrNull() })
    val unitText = CurrencyNameUtils.getCurrencyName(bean.currency ?: "")

    var promptTip = ""
    // When conditionValueType is "1", conditionValue is scaled by 100 before display, e.g. 0.05
    // becomes 5. An unparsable value counts as 0. Other types use the hint formatter, which takes
    // no such value.
    if (bean.conditionValueType == "1") {
        val percentValue = formatFixed((bean.conditionValue.toDoubleOrNull() ?: 0.0) * 100)
        promptTip = OrderTypePopup.OrderType.formatPriceRule(bean.conditionType, percentValue, priceText, unitText)
    } else {
        promptTip = OrderTypePopup.OrderType.formatPriceHint(bean.conditionType, priceText, unitText)
    }

    // Stays "--" unless the row is trailing-stop and highestPrice is present. highestPrice is
    // divided by 1000 first. In mode "1" the trigger is highest*(1-diff): "12000" gives 12.0, and
    // diff 0.05 gives 11.4. Otherwise diff is subtracted, e.g. 12.0-0.5 gives 11.5. Unparsable
    // inputs count as 0.
    var trailingStopPrice = "--"
    val isTrailingStop = bean.conditionType == "13"
    if (isTrailingStop && bean.highestPrice != null) {
        val highest = (bean.highestPrice?.toDoubleOrNull() ?: 0.0) / 1000
        val diff = bean.conditionValue.toDoubleOrNull() ?: 0.0
        trailingStopPrice = if (bean.conditionValueType == "1") {
            (highest * (1 - diff)).let { formatFixed(it) }
        } else {
            val valueDiff = (bean.conditionValue.toDoubleOrNull() ?: 0.0)
            ((highest - valueDiff) ).let { formatFixed(it) }
        }
    }

    val showCancel = bean.smartStatus == "0"
    // openOrderDetail relies on triggerOrderId, so the detail entry only appears when that id is
    // non-empty.
    val showOrderInfo = bean.smartStatus == "1" && !bean.triggerOrderId.isNullOrEmpty()
    // Trailing-stop rows also keep edit hidden until highestPrice is present; other rows only need
    // status "0".
    val showEdit = if (bean.conditionType == "13") {
        (bean.smartStatus == "0" && bean.highestPrice != null)
    } else {
        bean.smartStatus == "0"
    }

    tvStockName.text = symbolName
    tvDesc.text = promptTip
    tvStatus.text = bean.statusDes
    tvStatus.setTextColor(statusColor)

    tvExpireTime.text = expireSuffix
    tvExpireTime.visibility = if (showExpiry) View.VISIBLE else View.GONE

    tvOrderType.text = strategyName
    tvSide.text = sideText
    tvSide.setTextColor(sideColor)
    tvAmount.text = amount

    tvSettingTime.text = createDate
    tvExpireDay.text = expireDayText

    tvEdit.visibility = if (showEdit) View.VISIBLE else View.GONE
    tvRevoke.visibility = if (showCancel) View.VISIBLE else View.GONE

    trTrackStopTriggerPrice.visibility = if (isTrailingStop) View.VISIBLE else View.GONE
    tvTrackStopTriggerPrice.text = trailingStopPrice
    layoutOrderDetail.visibility = if (showOrderInfo) View.VISIBLE else View.GONE

    // Handlers are registered on the ViewHolder by view id. c1r and cc3 share reorderSmartOrder,
    // which tells them apart by the clicked view's id.
    injector.setOnClick(R.id.cq9) { openSmartStockDetail(bean, injector, it) }
    injector.setOnClick(R.id.ccd) { cancelSmartOrderAction(bean, it) }
    injector.setOnClick(R.id.gos) { openOrderDetail(injector, bean, it) }
    arrayOf(R.id.c1r, R.id.cc3).forEach { id ->
        injector.setOnClick(id) { reorderSmartOrder(bean, injector, it) }
    }
}

/**
 * Opens the order that the smart order triggered, using its market and triggerOrderId.
 */
private fun openOrderDetail(holder: ViewHolder<*>, origin: SmartOrderResponse.SmartOrderBean, view: View) {
    OrderDetailActivity.start(holder.itemView.context, origin.market, origin.triggerOrderId)
}

/**
 * Opens stock detail from the row's context by market and symbol; the clicked view is unused.
 */
private fun openSmartStockDetail(origin: SmartOrderResponse.SmartOrderBean, holder: ViewHolder<*>, view: View) {
    StockDetailActivity.openByMarket(holder.itemView.context, origin.market, origin.symbol)
}

/**
 * Cancelling is delegated to the callback stored on the bean. When no callback is set, the click
 * does nothing.
 */
private fun cancelSmartOrderAction(origin: SmartOrderResponse.SmartOrderBean, view: View) {
    origin.cancelMarketAction?.invoke(false)
}

/**
 * Copies the smart order into a TradeConfig that prefills the order screen. Quantity is parsed and
 * truncated to Long, or 0 if unparsable. A condition value of type "1" is scaled by 100 and
 * highestPrice is divided by 1000, the same way the row computes them, so the screen gets the
 * numbers the row showed.
 */
private fun reorderSmartOrder(origin: SmartOrderResponse.SmartOrderBean, holder: ViewHolder<*>, view: View) {
    val config = TradeConfig().also {
        it.market = origin.market
        it.symbol = origin.symbol
        it.entrustProp = origin.conditionType
        it.entrustQty = origin.entrustQty.toDoubleOrNull()?.toLong() ?: 0L
        it.orderValidity = origin.expireType
        it.priceType = origin.priceType
        it.conditionValueType = origin.conditionValueType

        val valueText = if (origin.conditionValueType == "1") {
            val percent = (origin.conditionValue.toDoubleOrNull() ?: 0.0) * 100
            formatFixed(percent)
        } else {
            formatFixed(origin.conditionValue.toDoubleOrNull() ?: 0.0)
        }
        it.conditionValue = valueText

        // Empty string when the entrust price is missing or unparsable, unlike the row's "--".
        val priceText = origin.entrustPrice?.let { p -> p.toDoubleOrNull()?.let { v -> formatFixed(v) } } ?: ""
        it.entrustPrice = priceText

        // Only the edit button carries the existing order id; the other button places a new order
        if (view.id == R.id.c1r) it.orderId = origin.id else it.orderId = null

        val highestText = origin.highestPrice?.let { value ->
            value.toDoubleOrNull()?.let { parsed -> formatFixed(parsed / 1000) }
        }
        it.highestPrice = highestText
        it.marketPrice = origin.marketPrice
    }

    val stock = Stock.newStock(origin.market, origin.symbol)
    // When the top activity already is TradeOrderActivity, the stock and config are loaded into
    // it. Otherwise a new one is started from the row's context.
    BaseApplication.getTopActivity().let { act ->
        if (act is TradeOrderActivity) {
            act.openStockWithDefaults(stock, config = config)
        } else {
            TradeOrderActivity.startWithConfig(holder.itemView.context, stock, config)
        }
    }
}

/**
 * Follows the same derive-then-assign shape as bindSmartOrder, but this bean's prices and quantity
 * are numbers, formatted directly without parsing.
 */
fun ItemConditionOrderBinding.bindConditionOrder(
    bean: ConditionOrderResponse.ConditionOrderBean,
    injector: ViewHolder<*>
) {
    val symbolName = String.format("%s(%s.%s)", bean.symbolName, bean.symbol, bean.market.uppercase())
    val expireSuffix = if (bean.orderExpiryDate.isNullOrEmpty()) "" else "(${bean.orderExpiryDate}${ResUtils.getAppString(R.string.g8l)})"
    val entrustType = OrderTypePopup.OrderType.ofCode(bean.entrustProp)
    // Joins the condition-type label and the entrust-type label as "ConditionLabel(EntrustLabel)".
    val strategyName = String.format(
        "%s(%s)",
        OrderTypePopup.OrderType.ofCondition(bean.conditionType).label,
        entrustType.label
    )

    // Two-way rows show the entrust price and the condition price on two titled lines. Other rows
    // show only the condition price, and the second line is empty.
    val isConditionType2 = bean.isTwoWayCondition
    val unitText = TradeDisplayUtils.getMarketName(bean.currency)
    val priceText1 = if (isConditionType2) {
        String.format("%s:%s%s", ResUtils.getAppString(R.string.c5r), formatFixed(bean.entrustPrice), unitText)
    } else {
        String.format("%s:%s%s", ResUtils.getAppString(R.string.cw5), formatFixed(bean.conditionPrice), unitText)
    }
    val priceText2 = if (isConditionType2) {
        String.format("%s:%s%s", ResUtils.getAppString(R.string.c5a), formatFixed(bean.conditionPrice), unitText)
    } else {
        ""
    }

    // Here "B" is compared ignoring case, unlike the exact match in the smart row.
    val sideText = if ("B".equals(bean.entrustSide, true)) {
        ResUtils.getAppString(R.string.za)
    } else {
        ResUtils.getAppString(R.string.qzu)
    }
    val sideColor = if ("B".equals(bean.entrustSide, true)) {
        ResUtils.getAppColor(R.color.q4)
    } else {
        ResUtils.getAppColor(R.color.ex)
    }

    val showExpiry = bean.orderValidity == "GTD"
    // BigDecimal.valueOf goes through the double's decimal string, so the product avoids binary
    // rounding, e.g. 0.1 times 3 gives 0.3 rather than 0.30000000000000004.
    val priceNum = BigDecimal.valueOf(bean.entrustPrice)
    val quantityNum = BigDecimal.valueOf(bean.entrustQty)
    val totalPrice = priceNum.multiply(quantityNum).toDouble()

    val quantityText = String.format("%s%s", formatFixed(bean.entrustQty.toDouble()), ResUtils.getAppString(R.string.c4e))
    val priceTextWithUnit = String.format("%s%s", formatFixed(bean.entrustPrice), unitText)
    // Auction or market entrust types show only the quantity; all others show "price
    // unit*quantity".
    val limitTextRaw = if (entrustType.isAuctionOrMarket) {
        quantityText
    } else {
        String.format("%s*%s", priceTextWithUnit, quantityText)
    }
    val totalPriceText = String.format("%s%s", formatFixed(totalPrice), unitText)
    val validityText = ExpiryDatePopup.ExpiryOption.of(bean.orderValidity).getLabel()

    val createDate = String.format("%s %s", bean.createTime, ResUtils.getAppString(R.string.qir))

    // The total and its title need both a non auction/market type and a row that is not two-way.
    val showLimitTotal = !entrustType.isAuctionOrMarket
    val limitText = if (entrustType.isAuctionOrMarket) {
        quantityText
    } else {
        String.format("%s*%s", priceTextWithUnit, quantityText)
    }
    // Same split as the quantity line, but uses stopPrice in place of the entrust price.
    val stopLossSurplusText = if (entrustType.isAuctionOrMarket) {
        quantityText
    } else {
        String.format("%s%s*%s", formatFixed(bean.stopPrice), unitText, quantityText)
    }

    // A finalStateFlag of "1" makes every TextView leaf under layoutContent take one color.
    // Otherwise each view gets its own color below.
    val orderFinished = bean.finalStateFlag == "1"

    tvStockName.text = symbolName
    tvExpireDate.text = expireSuffix
    tvStatus.text = bean.statusDes
    tvOrderType.text = strategyName
    tvConditionPrice.text = priceText1
    tvSecondPrice.text = priceText2
    tvSide.text = sideText
    tvQuantity.text = limitTextRaw
    tvTotalPrice.text = totalPriceText
    tvValidity.text = validityText
    tvCreateTime.text = createDate
    tvQuantityRange.text = limitText
    tvStopSurplusLoss.text = stopLossSurplusText

    val primary = ResUtils.getAppColor(R.color.vg)
    val supportText = ResUtils.getAppColor(R.color.vp)
    val lightGray = ResUtils.getAppColor(R.color.vz)
    val gray = ResUtils.getAppColor(R.color.ex)

    if (orderFinished) {
        // Runs forEachLeafView from ViewUtils2 as an extension on layoutContent.
        with(ViewUtils2) {
            layoutContent.forEachLeafView { child ->
                if (child is TextView) {
                    child.setTextColor(supportText)
                }
            }
        }
    } else {
        // Each view is colored explicitly here, which replaces the single color a finished order
        // would have set on those views.
        tvStockName.setTextColor(primary)
        tvStatus.setTextColor(Color.parseColor("#ff5b3be8"))
        tvOrderType.setTextColor(lightGray)
        tvConditionPrice.setTextColor(lightGray)
        tvSecondPrice.setTextColor(lightGray)
        tvPriceHint.setTextColor(gray)
        tvQuantityRange.setTextColor(primary)
        vDivider.setTextColor(gray)
        tvStopSurplusLoss.setTextColor(primary)
        tvSide.setTextColor(sideColor)
        tvQuantity.setTextColor(primary)
        tvTotalPrice.setTextColor(primary)
    }

    // Revoke is hidden only when cancelFlag equals 1. groupPrice and layoutStopSurplusLoss are
    // exclusive on the two-way flag.
    ViewUtils.setVisible(tvRevoke, bean.cancelFlag != 1)
    ViewUtils.setVisibleOrInvisible(tvExpireDate, showExpiry)
    ViewUtils.setVisible(groupPrice, isConditionType2)
    ViewUtils.setVisible(layoutStopSurplusLoss, !isConditionType2)

    // Title and value share one condition, so they appear and disappear together.
    tvTotalPrice.visibility = if (showLimitTotal && !isConditionType2) View.VISIBLE else View.GONE
    tvTotalPriceTitle.visibility = if (showLimitTotal && !isConditionType2) View.VISIBLE else View.GONE

    // Only three handlers are registered here: stock detail, cancel and the cc3 reorder.
    injector.setOnClick(R.id.cq9) { openConditionStockDetail(bean, injector, it) }
    injector.setOnClick(R.id.ccd) { cancelConditionOrderAction(bean, it) }
    injector.setOnClick(R.id.cc3) { reorderConditionOrder(bean, injector, it) }
}

/**
 * Opens stock detail by market and symbol from the row's context.
 */
private fun openConditionStockDetail(origin: ConditionOrderResponse.ConditionOrderBean, holder: ViewHolder<*>, view: View) {
    StockDetailActivity.openByMarket(holder.itemView.context, origin.market, origin.symbol)
}

/**
 * Calls the bean's cancel callback with false; without a callback the click does nothing.
 */
private fun cancelConditionOrderAction(origin: ConditionOrderResponse.ConditionOrderBean, view: View) {
    origin.cancelMarketAction?.invoke(false)
}

/**
 * Only the market, symbol, type, quantity and validity fields are copied, with no price or order
 * id. The activity choice is the same as in reorderSmartOrder.
 */
private fun reorderConditionOrder(origin: ConditionOrderResponse.ConditionOrderBean, holder: ViewHolder<*>, view: View) {
    val config = TradeConfig().also {
        it.market = origin.market
        it.symbol = origin.symbol
        it.entrustProp = origin.entrustProp
        it.conditionType = origin.conditionType
        it.entrustQty = origin.entrustQty
        it.orderValidity = origin.orderValidity
        it.orderExpiryDate = origin.orderExpiryDate
    }

    val stock = Stock.newStock(origin.market, origin.symbol)
    BaseApplication.getTopActivity().let { act ->
        if (act is TradeOrderActivity) {
            act.openStockWithDefaults(stock, config = config)
        } else {
            TradeOrderActivity.startWithConfig(holder.itemView.context, stock, config)
        }
    }
}
