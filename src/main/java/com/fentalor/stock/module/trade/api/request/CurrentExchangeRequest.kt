package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Currency exchange application: the source amount as a plain two-decimal string.
 */
@Keep
class CurrentExchangeRequest {
    var sourceAmount: String? = null
    var sourceMoneyType: String? = null
    var targetMoneyType: String? = null
    var fundAccount: String? = null
}
