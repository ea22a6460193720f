package app.trade

import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * Prices read from a quote. A price is null when the quote does not carry it; the quote price of
 * a US stock in its pre or after-hours session is the session's own (simple quote) price.
 */
object QuotePriceUtils {

    /**
     * The price the quote shows now: crypto quote, pre/after-hours price, or the regular last price.
     */
    @JvmStatic
    fun getQuotePrice(info: QuoteInfo): Double? {
        info.cryptos_quote_data?.let { return it.now }
        if (info.isSimpleQuoteHours) {
            return info.simple_quote.now
        }
        return info.quote_data?.now
    }

    @JvmStatic
    fun getLatestPrice(info: QuoteInfo): Double? = getQuotePrice(info)

    @JvmStatic
    fun getCurrentPrice(info: QuoteInfo): Double? = getQuotePrice(info)

    /**
     * The last price of the regular session.
     */
    @JvmStatic
    fun getLastPrice(info: QuoteInfo): Double? = info.cryptos_quote_data?.now ?: info.quote_data?.now

    /**
     * The pre or after-hours (simple quote) price, null outside those sessions.
     */
    @JvmStatic
    fun getPreMarketPrice(info: QuoteInfo): Double? =
        if (info.isSimpleQuoteHours) info.simple_quote.now else null

    /**
     * Best bid (level 1 of the order book).
     */
    @JvmStatic
    fun getBid1Price(info: QuoteInfo?): Double? =
        info?.position_quote?.position_list?.firstOrNull()?.bid_price

    /**
     * Best ask (level 1 of the order book).
     */
    @JvmStatic
    fun getAsk1Price(info: QuoteInfo?): Double? =
        info?.position_quote?.position_list?.firstOrNull()?.ask_price

    @JvmStatic
    fun getMarketPrice(info: QuoteInfo?): Double? = info?.let { getQuotePrice(it) }
}
