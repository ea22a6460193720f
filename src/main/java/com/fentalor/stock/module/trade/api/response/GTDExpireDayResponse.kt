package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * How many days a GTD order may stay valid at most (as text).
 */
@Keep
data class GTDExpireDayResponse(val orderExpiryDate: String = "")
