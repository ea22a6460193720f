package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep
import app.util.CommonUtils
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * A stock open to intraday margin trading, with its leverage ratio and minimum deposit. The
 * quote fields are filled from the realtime stream by updateQuoteData.
 */
@Keep
class DailyMarginStockResp {
    var market: String? = null
    var stockCode: String? = null
    var stockName: String? = null
    var leverageRatio: String? = null
    var minDeposit: String? = null

    var quoteInfo: QuoteInfo? = null
    var lastPrice: String? = null
    /** Change in percent. */
    var chg: String? = null
    var chgAmount: String? = null
    private var sessionTypeLocal: Int = 0
    private var quoteLevelLocal: Int = -1

    val lowerMarket: String get() = market?.lowercase() ?: "hk"

    val isBefore: Boolean get() = sessionTypeLocal == 1
    val isAfter: Boolean get() = sessionTypeLocal == 2

    fun getQuoteLevelLocal(): Int = quoteLevelLocal

    /**
     * The quote's name once a quote has come, else the server's name.
     */
    fun showStockName(): String =
        quoteInfo?.stock?.name?.takeIf { it.isNotEmpty() } ?: stockName?.takeIf { it.isNotEmpty() } ?: "--"

    fun showStockCode(): String = "${stockCode.orEmpty()}.${lowerMarket.uppercase()}"

    fun formatChg(): String = chg?.toDoubleOrNull()?.let { "${CommonUtils.formatSignedFixed(2, it)}%" } ?: "--"

    fun formatChgAmount(): String {
        val amount = chgAmount?.toDoubleOrNull() ?: return "--"
        return CommonUtils.formatSignedFixed(quoteInfo?.price_base ?: 3, amount)
    }

    fun updateQuoteData(quote: QuoteInfo) {
        quoteInfo = quote
        quoteLevelLocal = quote.quote_level
        sessionTypeLocal = when {
            quote.isSimpleQuotePreHours -> 1
            quote.isSimpleQuoteAfterHours -> 2
            else -> 0
        }
        quote.quote_data?.let {
            lastPrice = it.now.toString()
            chg = it.roc.toString()
            chgAmount = it.change.toString()
        }
    }
}
