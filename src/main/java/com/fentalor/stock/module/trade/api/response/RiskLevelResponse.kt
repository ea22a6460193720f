package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * The risk levels: each with its name, description (radio) and level value.
 */
@Keep
class RiskLevelResponse {
    var riskLevel: Int = 0
    var list: ArrayList<ListBean>? = null

    @Keep
    class ListBean {
        var name: String? = null
        var radio: String? = null
        var value: Int = 0
    }
}
