/*
 * Wraps a response's mutable, non-null list of MarginRatio entries.
 */
package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

@Keep
data class MarginRatioResp(val list:MutableList<MarginRatio>)
