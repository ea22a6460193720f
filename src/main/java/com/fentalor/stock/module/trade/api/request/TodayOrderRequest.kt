/*
 * Request body carrying one market code, which may be null.
 */
package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

@Keep
data class TodayOrderRequest(val market: String?)
