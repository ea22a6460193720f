package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * One page of the user's statements.
 */
@Keep
class EndOrderRecordResp {
    var pageNum: Int = 1
    var pages: Int = 0
    var total: Int = 0
    var list: List<Statement>? = null

    /**
     * statementType 1 daily, 2 monthly; statementDate as yyyy-MM-dd (or yyyy-MM).
     */
    @Keep
    class Statement {
        var statementId: String? = null
        var statementType: Int = 0
        var statementDate: String? = null
        var fileName: String? = null
    }
}
