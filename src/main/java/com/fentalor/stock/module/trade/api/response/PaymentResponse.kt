/*
 * Carries a payment's order id and an integer status, zero until set.
 */
package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

@Keep
class PaymentResponse {
    var orderId: String? = null
    var status: Int = 0
}
