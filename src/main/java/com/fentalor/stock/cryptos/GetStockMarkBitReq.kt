package com.fentalor.stock.cryptos

import androidx.annotation.Keep

/**
 * Asks for the trading marks (flag bits) of one security.
 */
@Keep
data class GetStockMarkBitReq(val market: String?, val symbol: String?)
