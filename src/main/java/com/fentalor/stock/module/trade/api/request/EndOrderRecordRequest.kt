package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * One page of the user's statements. The query carries either a preset time scope or explicit
 * yyyy-MM-dd dates.
 */
@Keep
class EndOrderRecordRequest {
    var containsTotalCount: Boolean = false
    var pageNum: Int = 1
    var pageSize: Int = 20
    var query: Query? = null

    @Keep
    class Query {
        var timeScope: Int? = null
        var startDate: String? = null
        var endDate: String? = null
        var statementType: Int = 0
    }
}
