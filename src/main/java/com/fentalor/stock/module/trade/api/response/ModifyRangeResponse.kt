package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * The quantities an order may be modified to; -1 in every quantity marks the range unavailable.
 */
@Keep
class ModifyRangeResponse {
    var entrustQty: Double = 0.0
    var businessQty: Double = 0.0
    var modifiedLowerQty: Double = 0.0
    var modifiedUpperQty: Double = 0.0
    var icebergMaxFloor: String? = null
}
