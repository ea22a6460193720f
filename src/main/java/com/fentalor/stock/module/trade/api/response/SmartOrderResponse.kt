/*
 * Models one page of smart orders returned by the trade API, and lets each order build its own
 * cancel callback. Invoking that callback with false cancels the order at once or after a
 * confirmation dialog, depending on the stored double-check setting.
 */
package com.fentalor.stock.module.trade.api.response

import android.app.Activity
import androidx.annotation.Keep
import com.yx.basic.common.SingleManager
import app.dialog.DialogUtils
import app.trade.OrderCanceller
import app.trade.TradeDialogs

/**
 * The page number, page size, total and page count arrive from the server as given, and list may
 * be null rather than empty.
 */
@Keep
data class SmartOrderResponse(
    val pageNum: Int,
    val pageSize: Int,
    val total: Int,
    val pages: Int,
    val nowDate: String,
    val list: List<SmartOrderBean>?
) {
    /**
     * Prices and quantities stay as strings. The fields market and highestPrice are mutable, and
     * cancelMarketAction has the type that buildCancelMarketAction returns.
     */
    @Keep
    data class SmartOrderBean(
        val clientId: String?,
        val conditionPrice: String?,
        val conditionType: String,
        val conditionTypeDesc: String?,
        val conditionValue: String,
        val conditionValueType: String,
        val createName: String?,
        val createTime: String?,
        val currency: String?,
        val entrustPrice: String?,
        val entrustProp: String,
        val entrustQty: String,
        val entrustSide: String?,
        val expireDate: String?,
        val expireType: String,
        val fundAccount: String?,
        val id: String,
        var market: String,
        val marketPrice: String?,
        val priceType: String,
        val quotationSource: String?,
        val quoteCondId: String?,
        val relationSymbol: String?,
        val relationSymbolName: String?,
        val remark: String?,
        val smartStatus: String?,
        val statusDes: String?,
        val stopTime: String?,
        val strategyEnddateInfo: String?,
        val symbol: String,
        val symbolName: String?,
        val tradePeriod: String?,
        val triggerOrderId: String?,
        val triggerTime: String?,
        val updateName: String?,
        val updateTime: String?,
        val userId: String?,
        var highestPrice: String?,
        var cancelMarketAction: ((Boolean) -> Unit)? = null
    ) {
        /**
         * A new request id is drawn on every call, even when checkOnce is true and nothing is
         * sent. When checkOnce is false, activity must be non-null or the !! throws.
         */
        fun buildCancelMarketAction(activity: Activity?, refreshAction: () -> Unit): (Boolean) -> Unit = { checkOnce: Boolean ->
            val requestId = SingleManager.getSnowflakeIdTools().nextId()
            if (!checkOnce) {
                // With the double-check setting off, the order is cancelled without asking.
                if (!TradeDialogs.helper.isCancelDoubleCheck()) {
                    OrderCanceller.cancelSmartOrder(activity!!, requestId, id, refreshAction)
                } else {
                    // Ask for confirmation; the dialog's result also toggles the double-check setting
                    DialogUtils.showSelectableDialog(activity) {
                        // The stored value is the negation of a non-null dialog result, so a true
                        // choice turns future confirmations off.
                        TradeDialogs.helper.setCancelDoubleCheck(!it!!)
                        // The cancel still runs after the dialog, whichever value was chosen.
                        OrderCanceller.cancelSmartOrder(activity!!, requestId, id, refreshAction)
                    }
                }
            }
        }
    }
}
