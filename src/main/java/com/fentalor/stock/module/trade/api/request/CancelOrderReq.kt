package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Cancels one order; condition orders pass their action number here.
 */
@Keep
data class CancelOrderReq(val orderId: String?)
