package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * One holding, by exchange type (TradeDisplayUtils.getMarketCode) and stock code.
 */
@Keep
class HoldRequest {
    var exchangeType: Int = 0
    var stockCode: String? = null
}
