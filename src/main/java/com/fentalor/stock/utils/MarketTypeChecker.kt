/*
 * Maps between market codes and display names, picks a currency per market, turns $…$ stock
 * mentions in text into clickable spans, and finds the price tick for an order. Tick lookups read
 * spreadTables, a shared cache that is filled on first use by loadSpreadTables. That data comes
 * either from a JSON table in settings, rescaled by its priceBase, or from built-in tables for stc
 * 1, 3, 4 and 5. US, US option and A-share markets skip the tables and use fixed steps.
 * linkifyStockLinks rewrites matches into HTML anchors, parses them with Html.fromHtml and swaps
 * each URLSpan for a MarketUrlSpan.
 */
package com.fentalor.stock.utils

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.URLSpan
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.module.trade.api.response.SpreadTableResponse
import com.fentalor.stock.module.trade.bean.PriceGap
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import java.util.Locale
import kotlin.math.pow

object MarketTypeChecker {

    /**
     * The object itself, for Java callers.
     */
    @JvmField
    val instance = this

    /**
     * Cache of tick tables shared by all callers; getSpreadTickSize triggers loading while it is
     * empty, and loading either replaces it with the parsed list or clears and refills it.
     */
    private var spreadTables: MutableList<SpreadTableResponse.SpreadTabe> = mutableListOf()

    /**
     * Case-insensitive; it accepts the three crypto market codes and also the name OSL, so both
     * the code form and the name form of that market match.
     */
    fun isCryptoMarket(marketStr: String?): Boolean {
        return "cryptoosl".equals(marketStr, true) ||
                "cryptohash".equals(marketStr, true) ||
                "cryptobn".equals(marketStr, true) ||
                "OSL".equals(marketStr, true)
    }


    /**
     * Lowercasing first makes "HK" and "hk" both give HKD; null and any market not listed fall to
     * CNY.
     */
    fun getCurrency(marketStr: String?): String {
        return when (marketStr?.lowercase()) {
            "us", "usoption", "cryptoosl", "cryptohash", "cryptobn" -> "USD"
            "hk" -> "HKD"
            else -> "CNY"
        }
    }

    /**
     * Funds and bonds: their names may take two lines.
     */
    fun shouldHideCode(marketStr: String?): Boolean =
        "fund".equals(marketStr, true) || "bond".equals(marketStr, true)

    /**
     * Covers sh, sz and the combined hs, ignoring case; getSpreadTickSize uses it to give A-share
     * stocks fixed steps.
     */
    fun isAShareMarket(marketStr: String?): Boolean =
        marketStr.equals("sh", true) || marketStr.equals("sz", true) || marketStr.equals("hs", true)

    @JvmStatic
    fun toMarketCode(marketName: String?): String {
        // Turns connect names into codes: "SGT,HGT" or "HGT,SGT" gives "hs", "HGT" gives "sh" and
        // "OP" gives "usoption".
        return if (marketName.equals("HGT,SGT", true) ||
            marketName.equals("SGT,HGT", true)
        ) {
            "hs"
        } else if (marketName.equals("HGT", true)) {
            "sh"
        } else if (marketName.equals("SGT", true)) {
            "sz"
        } else if (marketName.equals("OP", true)) {
            "usoption"
        } else if (marketName.equals("OSL", true)) {
            "cryptoosl"
        } else {
            // Other names are only lowercased ("US" gives "us"), and null defaults to "hk".
            marketName?.lowercase() ?: "hk"
        }
    }

    @JvmStatic
    fun toMarketName(marketCode: String?): String {
        // Reverses toMarketCode for the mapped pairs; "hs" always comes back as "HGT,SGT",
        // whichever order the name had on the way in.
        return if (marketCode.equals("hs", true)) {
            "HGT,SGT"
        } else if (marketCode.equals("sh", true)) {
            "HGT"
        } else if (marketCode.equals("sz", true)) {
            "SGT"
        } else if (marketCode.equals("usoption", true)) {
            "OP"
        } else if (marketCode.equals("cryptoosl", true)) {
            "OSL"
        } else {
            // Other codes are uppercased, and null gives "HK", matching the null default of
            // toMarketCode.
            marketCode?.uppercase() ?: "hk".uppercase()
        }
    }

    private fun loadSpreadTables() {
        val spreadTableStr = SettingsStore.getSettings().getString("key_trade_price_table_v2")

        // TextUtils.isEmpty is true for both null and an empty string, so either case uses the
        // built-in tables below.
        if (!TextUtils.isEmpty(spreadTableStr)) {
            val gson = SingleManager.getGson()
            val spreadTableResponse =
                gson.fromJson(spreadTableStr, SpreadTableResponse::class.java)
            // The parsed list replaces the cache object itself, and its gaps are then divided down
            // by the stored priceBase.
            spreadTables = spreadTableResponse.spreadTabe
            scalePriceGaps(spreadTables, spreadTableResponse.priceBase)
        } else {
            val stc1Table = SpreadTableResponse.SpreadTabe().apply {
                stc = 1
            }
            val priceGapList = mutableListOf<PriceGap>()

            // 0.01 <= 价格 <= 0.25 0.001
            priceGapList.add(PriceGap(0.01, 0.25, 0.001))
            // 0.25 <= 价格 <= 0.5 0.005
            priceGapList.add(PriceGap(0.25, 0.5, 0.005))

            // 0.5 <= 价格 <= 10 0.01
            priceGapList.add(PriceGap(0.5, 10.0, 0.01))
            // 10 <= 价格 <= 20 0.02
            priceGapList.add(PriceGap(10.0, 20.0, 0.02))
            // 20 <= 价格 <= 100 0.05
            priceGapList.add(PriceGap(20.0, 100.0, 0.05))
            // 100 <= 价格 <= 200 0.1
            priceGapList.add(PriceGap(100.0, 200.0, 0.1))
            // 200 <= 价格 <= 500 0.2
            priceGapList.add(PriceGap(200.0, 500.0, 0.2))
            // 500 <= 价格 <= 1000 0.5
            priceGapList.add(PriceGap(500.0, 1000.0, 0.5))
            // 1000 <= 价格 <= 2000 1
            priceGapList.add(PriceGap(1000.0, 2000.0, 1.0))
            // 2000 <= 价格 <= 5000 2
            priceGapList.add(PriceGap(2000.0, 5000.0, 2.0))
            // 5000 <= 价格 <= 9995 5
            priceGapList.add(PriceGap(5000.0, 9995.0, 5.0))
            stc1Table.data = priceGapList

            val stc3Table = SpreadTableResponse.SpreadTabe().apply {
                stc = 3
            }
            val stc3PriceGaps = mutableListOf<PriceGap>()
            // stc 3 has a single band with a 0.05 step; prices outside it reach the stc 3
            // fallback, which is also 0.05.
            stc3PriceGaps.add(PriceGap(0.5, 9999.95, 0.05))
            stc3Table.data = stc3PriceGaps

            val stc4Table = SpreadTableResponse.SpreadTabe().apply {
                stc = 4
            }
            // stc 4 holds the same list object as stc 1, so both give identical steps.
            stc4Table.data = priceGapList

            val stc5Table = SpreadTableResponse.SpreadTabe().apply {
                stc = 5
            }
            val stc5PriceGaps = mutableListOf<PriceGap>()
            stc5PriceGaps.add(PriceGap(0.01, 1.0, 0.001))
            stc5PriceGaps.add(PriceGap(1.0, 5.0, 0.002))
            stc5PriceGaps.add(PriceGap(5.0, 10.0, 0.005))
            stc5PriceGaps.add(PriceGap(10.0, 20.0, 0.01))
            stc5PriceGaps.add(PriceGap(20.0, 100.0, 0.02))
            stc5PriceGaps.add(PriceGap(100.0, 200.0, 0.05))
            stc5PriceGaps.add(PriceGap(200.0, 500.0, 0.1))
            stc5PriceGaps.add(PriceGap(500.0, 1000.0, 0.2))
            stc5PriceGaps.add(PriceGap(1000.0, 2000.0, 0.5))
            stc5PriceGaps.add(PriceGap(2000.0, 9999.0, 1.0))
            stc5Table.data = stc5PriceGaps

            // Clearing first leaves the cache holding exactly these four tables.
            spreadTables.clear()
            spreadTables.add(stc1Table)
            spreadTables.add(stc3Table)
            spreadTables.add(stc4Table)
            spreadTables.add(stc5Table)
        }
    }


    @JvmStatic
    fun linkifyStockLinks(rawText: String?): SpannableStringBuilder {
        if (rawText.isNullOrEmpty()) {
            return SpannableStringBuilder()
        }
        var content = rawText
        // Matches a $…$ mention without ideographic spaces that ends in a parenthesized
        // code.market such as (00700.HK), optionally after a parenthesized letter group such as
        // (US).
        val pattern = Regex(
            "\\\$[^\\u3000]+?(\\([a-zA-Z]{2,8}\\)+?\\([-.+*a-zA-Z0-9]+?\\.[a-zA-Z]{2,8}\\)|\\([-.+*a-zA-Z0-9]+?\\.[a-zA-Z]{2,8}\\))\\\$"
        )
        // Each match becomes an HTML anchor or stays as it was; the whole match is kept as the
        // visible text.
        content = pattern.replace(content) { matchResult ->
            val group = matchResult.groups[0]?.value
            // Splitting on "(" gives 2 parts for "$Tencent(00700.HK)$" and 3 for
            // "$Apple(US)(AAPL.US)$", and the last part holds code, market and ")$"; any other
            // count keeps the match unchanged.
            val codeMarketStrs: List<String>? = group?.split("(")
            if (codeMarketStrs?.isNotEmpty() == true) {
                if (codeMarketStrs.size == 3) {
                    if (codeMarketStrs[2].isNotEmpty()) {
                        // The market is read from the last four characters, i.e. the two before
                        // ")$": "AAPL.US)$" gives "US)$", code "AAPL" (length 9 minus 5) and
                        // market "us".
                        val maybeMarket = codeMarketStrs[2].subSequence(codeMarketStrs[2].length - 4, codeMarketStrs[2].length)
                        if (maybeMarket.endsWith(")$")) {
                            val code = codeMarketStrs[2].subSequence(0, codeMarketStrs[2].length - 5)
                            val market = maybeMarket.split(")")[0].lowercase(Locale.getDefault())

                            "<a href=\"brokerapp-goto://stock_quote?market=$market&code=$code\" >${matchResult.groups[0]?.value}</a>"
                        } else {
                            group ?: ""
                        }
                    } else {
                        group ?: ""
                    }
                } else if (codeMarketStrs.size == 2) {
                    // Same parsing for the two-part form: "00700.HK)$" gives code "00700" and
                    // market "hk".
                    val maybeMarket = codeMarketStrs[1].subSequence(codeMarketStrs[1].length - 4, codeMarketStrs[1].length)
                    if (maybeMarket.endsWith(")$")) {
                        val code = codeMarketStrs[1].subSequence(0, codeMarketStrs[1].length - 5)
                        val market = maybeMarket.split(")")[0].lowercase(Locale.getDefault())

                        "<a href=\"brokerapp-goto://stock_quote?market=$market&code=$code\" >${matchResult.groups[0]?.value}</a>"
                    } else {
                        group ?: ""
                    }
                } else {
                    group ?: ""
                }
            } else {
                group ?: ""
            }
        }
        // Newlines become <br /> because Html.fromHtml folds plain newlines into spaces.
        val html = content.replace("\n", "<br />", false)
        val spanned = Html.fromHtml(html)
        val spannableStringBuilder = spanned as SpannableStringBuilder
        // Every anchor in the text, including any that were already in the input, becomes a
        // URLSpan; each one is replaced by a MarketUrlSpan over the same range with the same
        // flags.
        val urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length, Any::class.java)
        for (urlSpan in urlSpans) {
            if (urlSpan is URLSpan) {
                val startPos = spannableStringBuilder.getSpanStart(urlSpan)
                val endPos = spannableStringBuilder.getSpanEnd(urlSpan)
                val spanFlags = spannableStringBuilder.getSpanFlags(urlSpan)
                spannableStringBuilder.removeSpan(urlSpan)
                spannableStringBuilder.setSpan(MarketUrlSpan(urlSpan.url), startPos, endPos, spanFlags)
            }
        }
        return spannableStringBuilder
    }

    /**
     * 计算跳点值
     * @param price 价格
     * @param stc 价差表编号
     */
    fun getSpreadTickSize(price: Double, stc: Int, market: String, stock: Stock?): DoubleArray {
        // Returns two steps: one for the band the price is in or closes, and one for the band
        // above. They differ only when the price sits exactly on a band edge. The tables are
        // loaded lazily here on the first call.
        if (spreadTables.isEmpty()) {
            loadSpreadTables()
        }
        // "us" and "usoption" are exact, case-sensitive matches, unlike isAShareMarket, and these
        // markets ignore stc.
        if ("us" == market) {
            // At exactly 1.0 the lower step is 0.0001 and the upper one is 0.01; below 1 both are
            // 0.0001, and above 1 both are 0.01.
            if (price == 1.0) {
                return doubleArrayOf(0.0001, 0.01)
            }
            return if (price < 1) doubleArrayOf(0.0001, 0.0001) else doubleArrayOf(0.01, 0.01)
        } else if ("usoption" == market) {
            // Same pattern around a 3.0 edge: 0.01 below it and 0.05 above it.
            if (price == 3.0) {
                return doubleArrayOf(0.01, 0.05)
            }
            return if (price < 3) doubleArrayOf(0.01, 0.01) else doubleArrayOf(0.05, 0.05)
        } else if (isAShareMarket(market)) {
            // A stock whose type3 is 20102 gets 0.001 steps; any other A-share stock, or a null
            // stock, gets 0.01.
            return if (stock != null && stock.type3 == 20102) {
                doubleArrayOf(0.001, 0.001)
            } else {
                doubleArrayOf(0.01, 0.01)
            }
        } else {
            // Only tables whose stc matches are searched; if none matches, the final default pair
            // is returned.
            for (table in spreadTables) {
                if (stc == table.stc) {
                    val priceGapList = table.data
                    for (i in priceGapList.indices) {
                        val priceGap = priceGapList[i]
                        // Bands are half-open, from up to but not including to, so in stc 1 a
                        // price of 15 gives [0.02, 0.02].
                        if (price >= priceGap.from && price < priceGap.to) {
                            return doubleArrayOf(priceGap.value, priceGap.value)
                        } else if (price == priceGap.to) {
                            var sellGap = priceGap.value
                            if (i + 1 < priceGapList.size) {
                                sellGap = priceGapList[i + 1].value
                            }
                            return doubleArrayOf(priceGap.value, sellGap)
                        }
                    }
                    // Reached when the price lies outside every band: stc 1 and 4 use 0.001 below
                    // the first band and 5.0 above the top, so 12000 gives [5.0, 5.0].
                    if (table.stc == 1 || table.stc == 4) {
                        return if (price == table.data[0].from) {
                            doubleArrayOf(0.001, 5.0)
                        } else if (price < table.data[0].from) {
                            doubleArrayOf(0.001, 0.001)
                        } else {
                            doubleArrayOf(5.0, 5.0)
                        }
                    } else if (table.stc == 3) {
                        return doubleArrayOf(0.05, 0.05)
                    } else if (table.stc == 5) {
                        // stc 5 follows the same pattern with 1.0 as its top step; 0.005 gives
                        // [0.001, 0.001].
                        return if (price == table.data[0].from) {
                            doubleArrayOf(0.001, 1.0)
                        } else if (price < table.data[0].from) {
                            doubleArrayOf(0.001, 0.001)
                        } else {
                            doubleArrayOf(1.0, 1.0)
                        }
                    }
                }
            }
        }
        // Default when no table matches, or when a matching table with another stc number has no
        // band for the price.
        return doubleArrayOf(0.001, 0.001)
    }

    /**
     * Changes the parsed gaps in place by dividing from, to and value by 10 to the priceBase; with
     * priceBase 3, a stored 10 becomes 0.01. A second pass over the same list would shrink the
     * values again.
     */
    private fun scalePriceGaps(priceGaps: List<SpreadTableResponse.SpreadTabe>, priceBase: Int) {
        val priceBaseNum = 10.0.pow(priceBase)
        priceGaps.forEach { spreadTabe ->
            spreadTabe.data.forEach { priceGap ->
                priceGap.from = priceGap.from / priceBaseNum
                priceGap.to = priceGap.to / priceBaseNum
                priceGap.value = priceGap.value / priceBaseNum
            }
        }
    }
}
