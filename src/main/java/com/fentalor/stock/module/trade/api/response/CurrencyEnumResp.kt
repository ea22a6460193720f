package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * The currencies the trade side knows, cached as JSON under key_currency_enum.
 */
@Keep
class CurrencyEnumResp {
    var list: List<CurrencyItem>? = null

    @Keep
    class CurrencyItem {
        var code: String? = null
        var name: String? = null
    }
}
