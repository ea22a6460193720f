/*
 * Holds one instrument's margin figures (mortgage, short-sell hold and leverage ratios) with its
 * code, currency and market; every field is nullable.
 */
package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

@Keep
data class MarginRatio (val code: String?,
                        val currency: String?,
                        var market: String?,
                        val mortgageRatio: Double?,
                        val shortSellHoldRatio: Double?,
                        val leverageRatio:Double?)
