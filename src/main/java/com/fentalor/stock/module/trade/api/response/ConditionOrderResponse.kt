package com.fentalor.stock.module.trade.api.response

import android.app.Activity
import androidx.annotation.Keep
import app.dialog.DialogUtils
import app.trade.OrderCanceller
import app.trade.TradeDialogs
import com.yx.basic.common.SingleManager

/**
 * One page of condition orders.
 */
@Keep
class ConditionOrderResponse {
    var pageNum: Int = 1
    var pageSize: Int = 0
    var pages: Int = 0
    var total: Int = 0
    var list: MutableList<ConditionOrderBean>? = null

    /**
     * smartStatus "0" is pending. Condition types "33" and "43" carry two prices: entrustPrice is
     * the take-profit and conditionPrice the stop-loss price.
     */
    @Keep
    class ConditionOrderBean {
        var conditionActionNo: String? = null
        var market: String = ""
        var symbol: String = ""
        var symbolName: String? = null
        var currency: String? = null
        var conditionType: String = ""
        var conditionPrice: Double = 0.0
        var entrustProp: String = ""
        var entrustSide: String? = null
        var entrustPrice: Double = 0.0
        var entrustQty: Long = 0
        var orderValidity: String? = null
        var orderExpiryDate: String = ""
        var smartStatus: String? = null
        var statusDes: String? = null
        var stopPrice: Double = 0.0
        /** "1" once the order has reached a final state. */
        var finalStateFlag: String? = null
        /** 1 when the order can no longer be cancelled. */
        var cancelFlag: Int = 0
        var createTime: String? = null
        var cancelMarketAction: ((Boolean) -> Unit)? = null

        val isTwoWayCondition: Boolean get() = conditionType == "33" || conditionType == "43"

        /**
         * Like SmartOrderBean's: a true checkOnce does nothing; otherwise the order is cancelled,
         * after a confirmation when the cancel double-check is on, and refreshAction runs on
         * success. The batch (the page the order arrived in) is reloaded by refreshAction.
         */
        fun buildCancelMarketAction(
            activity: Activity?,
            batch: List<ConditionOrderBean>,
            refreshAction: () -> Unit
        ): (Boolean) -> Unit = { checkOnce: Boolean ->
            if (!checkOnce) {
                val requestId = SingleManager.getSnowflakeIdTools().nextId()
                val orderId = conditionActionNo.orEmpty()
                if (!TradeDialogs.helper.isCancelDoubleCheck()) {
                    OrderCanceller.cancelConditionOrder(activity!!, requestId, orderId, refreshAction)
                } else {
                    DialogUtils.showSelectableDialog(activity) {
                        TradeDialogs.helper.setCancelDoubleCheck(!it!!)
                        OrderCanceller.cancelConditionOrder(activity!!, requestId, orderId, refreshAction)
                    }
                }
            }
        }
    }
}
