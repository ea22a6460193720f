/*
 * Marked @Keep so code shrinkers leave it intact; equality compares market and symbol.
 */
package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

@Keep
data class VADerivativeResponse(
    val market: String,
    val symbol: String
)
