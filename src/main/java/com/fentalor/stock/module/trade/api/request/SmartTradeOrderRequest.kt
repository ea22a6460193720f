package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * One page of custom smart-order records over one or more markets.
 */
@Keep
data class SmartTradeOrderRequest(
    val pageNum: Int,
    val pageSize: Int,
    val containsTotalCount: Boolean,
    val orderBy: String?,
    val conditionType: String?,
    val dateFlag: String?,
    val startDate: String?,
    val endDate: String?,
    var marketList: MutableList<String>,
    val status: String?,
    val symbol: String?
)
