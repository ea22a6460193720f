package com.fentalor.stock.cryptos

import androidx.annotation.Keep

/**
 * Asks for the mortgage (collateral) rate of one crypto asset.
 */
@Keep
data class MortgageRateReq(val market: String?, val symbol: String?)
