package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Margin ratios of the given stocks (unique codes) in one market, upper case.
 */
@Keep
data class MarginRatioReq(val uniqueCodes: List<String>, val market: String)
