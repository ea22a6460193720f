package app.quote.popup

import com.fentalor.stock.utils.MarketTypeChecker
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import java.math.BigDecimal

/**
 * Price steps (ticks) from the market's spread table, and the next price one tick away.
 */
object TickPriceCalculator {

    /**
     * The tick below (index 0, bid side) and above (index 1, ask side) the price.
     */
    fun getTickPrices(quoteInfo: QuoteInfo, price: Double, market: String): DoubleArray =
        MarketTypeChecker.getSpreadTickSize(price, quoteInfo.stock?.stc ?: 0, market, quoteInfo.stock)

    fun nextBidPrice(price: String, tick: Double): Double =
        BigDecimal(price).subtract(BigDecimal.valueOf(tick)).toDouble()

    fun nextAskPrice(price: String, tick: Double): Double =
        BigDecimal(price).add(BigDecimal.valueOf(tick)).toDouble()
}
