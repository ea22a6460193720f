package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * One page of condition-order records. dateFlag 6 uses startDate/endDate; an empty stockCode
 * means every stock.
 */
@Keep
data class ConditionTradeOrderRequest(val pageNum: Int, val pageSize: Int, val query: Query) {

    @Keep
    data class Query(
        val conditionType: String?,
        val dateFlag: String?,
        val startDate: String?,
        val endDate: String?,
        var market: String?,
        val stockCode: String? = null
    )
}
