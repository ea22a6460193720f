package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Looks up condition orders by their quote-side sync ids.
 */
@Keep
class QueryConditionInfoReq {
    var syncIdList: List<String>? = null
}
