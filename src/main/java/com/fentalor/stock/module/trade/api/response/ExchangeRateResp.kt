package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * One currency pair the user may exchange.
 */
@Keep
class ExchangeRateResp {
    var sourceCurrency: String? = null
    var targetCurrency: String? = null
    var exchangeRate: String? = null
}
