/*
 * A mutable holder for a stock entry in a guess list, with an optional nested StockGuessInfo.
 * @Keep stops shrinking tools from renaming or removing it.
 */
package com.yx.basic.model.http.api.stock.guess

import androidx.annotation.Keep

@Keep
class GuessStockBean {
    var secuCode: String = ""
    var market: String = ""
    var stockName: String = ""
    var guessInfo: StockGuessInfo? = null
    var latestPrice: Int? = null
    var priceBase: Int = 1
    var pctchng: Int? = null
    var netchng: Int? = null
    var notes: String = ""
    var type1: Int? = 0
    var type2: Int? = 0
    var type3: Int? = 0
    var themeId: Int? = null
}
