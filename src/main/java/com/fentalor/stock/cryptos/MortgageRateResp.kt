/*
 * Holds a symbol and its mortgage rate, both as nullable text.
 */
package com.fentalor.stock.cryptos

import androidx.annotation.Keep

@Keep
class MortgageRateResp {
    var symbol: String? = null
    var mortgageRate: String? = null
}
