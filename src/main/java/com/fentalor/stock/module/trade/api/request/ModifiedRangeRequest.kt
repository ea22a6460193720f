package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * The quantity range an order may be modified to at the given price.
 */
@Keep
class ModifiedRangeRequest {
    var orderId: String? = null
    var entrustPrice: Double = 0.0
}
