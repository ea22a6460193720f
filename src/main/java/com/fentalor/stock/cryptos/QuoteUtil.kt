package com.fentalor.stock.cryptos

import com.acer.king.sec.hk.R
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.util.CommonUtils

/**
 * Texts of a crypto coin's quote (cryptos_quote_data): prices and changes keep as many decimals
 * as the coin's tick size ("0.001" gives 3), the change rate two; missing values show the
 * default text.
 */
object QuoteUtil {
    private val defaultText: String
        get() = ResUtils.getAppString(R.string.c50)

    /**
     * The decimals of the coin's prices, from its tick size; 2 when it has none.
     */
    @JvmStatic
    fun getPriceDecimals(info: QuoteInfo): Int {
        val tick = info.cryptos_quote_data?.quoteBasic?.tickSize?.trim()
        val dot = tick?.indexOf('.') ?: -1
        if (tick == null || dot < 0) return 2
        return tick.substring(dot + 1).trimEnd('0').length
    }

    @JvmStatic
    fun getNowPriceText(info: QuoteInfo): String {
        val data = info.cryptos_quote_data ?: return defaultText
        return CommonUtils.formatPlain(getPriceDecimals(info), data.now)
    }

    @JvmStatic
    fun getChangeTextWithSign(info: QuoteInfo): String {
        val data = info.cryptos_quote_data ?: return defaultText
        return CommonUtils.formatSignedFixed(getPriceDecimals(info), data.change)
    }

    @JvmStatic
    fun getRocTextWithSign(info: QuoteInfo): String {
        val data = info.cryptos_quote_data ?: return defaultText
        return "${CommonUtils.formatSignedFixed(2, data.roc)}%"
    }
}
