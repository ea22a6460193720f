/*
 * Holds one of today's executed deals as server strings and recomputes a reference profit/loss
 * whenever lastPrice is set. Session type and quote level are kept locally through setters, and
 * the session type drives isBefore/isAfter. The market getters fall back to "hk" when market is
 * null.
 */
package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep
import java.math.BigDecimal
import java.math.RoundingMode

@Keep
data class TodayOrderDealResp(
    val businessAvgPrice: String?,
    val businessBalance: String?,
    val businessNetBalance: String?,
    val businessQty: String?,
    val currency: String?,
    val entrustSide: String?,
    val market: String?,
    val marketName: String?,
    val symbol: String?,
    val symbolName: String?

) {
    var lastPrice: String? = null
        set(value) {
            field = value
            calcRefPL(value)
        }

    var refPL: String? = null
        private set

    private var sessionTypeLocal: Int = 0
    /**
     * Stays at 4 until setQuoteLevel is called.
     */
    var quoteLevelLocal: Int = 4
        private set

    fun setQuoteLevel(quoteLevel: Int) {
        quoteLevelLocal = quoteLevel
    }

    fun setSessionType(sessionType: Int) {
        sessionTypeLocal = sessionType
    }

    // Reference P/L of the deal at the given price; negated for sells, failures are ignored
    private fun calcRefPL(lastPrice: String?) {
        // Null or non-numeric strings throw inside runCatching, and refPL then keeps its previous
        // value. For example, last 10, avg 9.5 and qty 200 give 100.0000.
        runCatching {
            val pl = BigDecimal(lastPrice).subtract(BigDecimal(businessAvgPrice))
                .multiply(BigDecimal(businessQty))
                .setScale(4, RoundingMode.HALF_UP)
            // Any side other than "B" is treated as a sell, so that same deal yields -100.0000.
            refPL = if (!isBuy()) {
                pl.multiply(BigDecimal("-1")).toPlainString()
            } else {
                pl.toPlainString()
            }
        }
    }


    val lowerMarket: String
        get() = market?.lowercase() ?: "hk"

    fun isBefore(): Boolean = sessionTypeLocal == 1

    fun isAfter(): Boolean = sessionTypeLocal == 2

    val stockMarket: String get() = (market?.uppercase()) ?: "hk".uppercase()

    fun isBuy(): Boolean = entrustSide == "B"
}
