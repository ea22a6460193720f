package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Statement language: 0 traditional Chinese, 1 simplified Chinese, 2 English.
 */
@Keep
class EndOrderModifyLanguRequest {
    var language: Int = 0
}
