package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Replaces an order's price and quantity. A null price (market-price mode) is not sent;
 * forceEntrustFlag repeats a replace the server asked to confirm.
 */
@Keep
class ModifyOrderRequest {
    var orderId: String? = null
    var entrustPrice: Double? = null
    var entrustQty: Double = 0.0
    var forceEntrustFlag: Boolean? = null
}
