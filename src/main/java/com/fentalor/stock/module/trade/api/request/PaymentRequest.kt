package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Pays the supplement of an order.
 */
@Keep
data class PaymentRequest(val orderId: String?)
