/*
 * Request body: source currency, target currency and fund account, all nullable.
 */
package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

@Keep
class InitCurrencyExchangeRequest {
    var sourceCurrency: String? = null
    var targetCurrency: String? = null
    var fundAccount: String? = null
}
