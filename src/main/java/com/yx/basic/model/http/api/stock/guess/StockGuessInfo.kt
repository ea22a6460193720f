/*
 * A mutable holder for a stock's guess counts, trade date and market; kept from shrinking.
 */
package com.yx.basic.model.http.api.stock.guess

import androidx.annotation.Keep

@Keep
class StockGuessInfo{

    var guessChange:Int?=-1
    var downCount=0
    var upCount=0
    var transDate=""
    var stockCode=""
    var market=0

}
