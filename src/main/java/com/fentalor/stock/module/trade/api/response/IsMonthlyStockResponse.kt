package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * Whether the stock can be bought by monthly instalments.
 */
@Keep
class IsMonthlyStockResponse {
    var monthlyStock: Boolean = false
}
