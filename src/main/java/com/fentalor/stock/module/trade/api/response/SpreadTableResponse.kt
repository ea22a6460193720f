package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep
import com.fentalor.stock.module.trade.bean.PriceGap

/**
 * Spread tables by type (stc). Band values arrive as integers scaled by 10^priceBase.
 */
@Keep
class SpreadTableResponse {
    var priceBase: Int = 0
    var spreadTabe: MutableList<SpreadTabe> = mutableListOf()

    @Keep
    class SpreadTabe {
        var stc: Int = 0
        var data: MutableList<PriceGap> = mutableListOf()
    }
}
