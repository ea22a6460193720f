package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Maximum buy/sell quantity at a price. tradePeriod: "G" grey market, "AB" with pre/after hours,
 * "N" normal.
 */
@Keep
class TradeQuantityRequest {
    var entrustPrice: Double = 0.0
    var market: String? = null
    var symbol: String? = null
    var entrustProp: String? = null
    var tradePeriod: String? = null
}
