/*
 * Turns quote-page data into display text, colors and show/hide decisions. The inputs are a
 * QuoteInfo, its Stock, A/H and ADR/H rows, chip-distribution rows and insight responses. Every
 * function takes nullable input and answers with a fallback instead of throwing: the shared
 * defaultText, "--", an empty string, false, or gray colors. Gate checks combine stock
 * classification flags, the user's quote permissions from SingleManager.getUserInfo() and switches
 * from SingleManager.getFeatureStrategy(), so one input can give different answers as those
 * singletons change. Composite helpers reuse the simple ones, and the wrappers at the end give
 * receiver-style forms.
 */
@file:JvmName("QuoteTextKt")

package app.quote

import com.acer.king.sec.hk.R
import com.fentalor.stock.cryptos.QuoteUtil
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.model.storage.sharedpreferences.StockTempStorage
import com.fentalor.stock.module.quote.view.stockdetail.GoldValueView
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.gold.response.StockInsightBriefResponse
import com.yx.basic.model.http.api.stock.news.response.StockMarqueeNewsResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData
import com.yx.quote.domainmodel.model.quote.data.secu.StockData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData
import app.feature2.TradeFeature
import app.feature.isAllFeaturesEnabled
import stockpage.QuoteFlags
import java.util.Locale
import app.parse.NumberParser
import quote.QuoteDataUtils
import app.util.CommonUtils
import app.util.DateUtil

/**
 * Fetched once, on first use of this file's class, then shared by every fallback below that does
 * not use "--" or "".
 */
private val defaultText = ResUtils.getAppString(R.string.c50)

/**
 * Any null along the way, or a stock that is neither a US stock nor a US option, gives an empty
 * string rather than defaultText.
 */
fun getUsStockHint(info: QuoteInfo?): String {
    val stock = info?.stock
    return if (info == null || stock == null || !(stock.isUSStock || stock.isUSStockOpt)) {
        ""
    } else {
        ResUtils.getAppString(R.string.c4d)
    }
}

fun getMarketUpper(stock: Stock?): String {
    val market = stock?.market
    // isNullOrEmpty smart-casts market to non-null in the else branch, and uppercase uses the
    // device's default locale.
    return if (market.isNullOrEmpty()) defaultText else market.uppercase(Locale.getDefault())
}

/**
 * A null bean gives "--"; otherwise the result is two resource strings joined with no separator.
 */
fun getSignRankText(bean: StockInsightBriefResponse.SignRankListBean?): String {
    if (bean == null) return "--"
    // The code "S" means something different in each of the two when blocks. Any code not listed,
    // null included, takes the else string of its block, so horizon "X" with type "L" yields gv2
    // followed by gv6.
    val first = when (bean.tradingHorizon) {
        "I" -> ResUtils.getAppString(R.string.gv3)
        "S" -> ResUtils.getAppString(R.string.gv4)
        else -> ResUtils.getAppString(R.string.gv2)
    }
    val second = when (bean.tradeType) {
        "L" -> ResUtils.getAppString(R.string.gv6)
        "S" -> ResUtils.getAppString(R.string.gv5)
        else -> ResUtils.getAppString(R.string.uu)
    }
    return "$first$second"
}



// Falls back to the stock info's ADR/H stock only when secu data is present.
fun getAdrhStock(info: QuoteInfo?): Stock? {
    val secuData = info?.quote_data?.secu_data ?: return null
    // An index's secu_data (IndexData) has no ADR/H stock.
    return (secuData as? StockData)?.getADRH_stock_data()?.stock
        ?: info?.stock?.stockInfo?.adrh_stock
}

/**
 * The ADR/H time goes through QuoteDataUtils.formatTime and is then inserted into the fu template.
 * Null data skips both steps.
 */
fun getTimeText(adrhStockData: ADRHStockData?): String =
    adrhStockData
        ?.let { ResUtils.formatAppString(R.string.fu, QuoteDataUtils.formatTime(it.time)) }
        ?: defaultText

/**
 * Only these exact strings match: "3" and "4" share one text, as do "-3" and "-4", and anything
 * else (such as "0", "5" or null) gives gna.
 */
fun getScoreText(summaryData: StockInsightBriefResponse.SummaryDataBean?): String =
    summaryData?.let { bean ->
        when (bean.normalizedScore) {
            "1" -> ResUtils.getAppString(R.string.gnx)
            "2" -> ResUtils.getAppString(R.string.gnr)
            "3" -> ResUtils.getAppString(R.string.gnu)
            "4" -> ResUtils.getAppString(R.string.gnu)
            "-1" -> ResUtils.getAppString(R.string.gnt)
            "-2" -> ResUtils.getAppString(R.string.gnl)
            "-3" -> ResUtils.getAppString(R.string.gnb)
            "-4" -> ResUtils.getAppString(R.string.gnb)
            else -> ResUtils.getAppString(R.string.gna)
        }
    } ?: "--"

/**
 * False for a missing stock, or for a type1 above 1, before the relative stock's name is looked
 * at. An empty name also counts as false.
 */
fun hasRelativeName(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    if (stock.type1 > 1) return false
    return info.quote_data
        .stockData
        ?.relative_stock_data
        ?.stock
        ?.name
        ?.isNotEmpty() == true
}

fun isFinanceEnabled(info: QuoteInfo?): Boolean {
    val quoteInfo = info ?: return false
    val stock = quoteInfo.stock ?: return false
    // && binds tighter than ||. The type part therefore reads: (type1 1 and not low ADR) or type3
    // 50202 or (type1 4 and type3 not 40200). It must then also match a market whose finance
    // switch is on.
    return (stock.type1 == 1 && !stock.isLowAdr || stock.type3 == 50202 || (stock.type1 == 4 && stock.type3 != 40200)) &&
        ((stock.isHKStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_FINANCE_HK)) ||
            (stock.isUSStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_FINANCE_US)) ||
            (stock.isHSStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_FINANCE_CN)))
}

/**
 * The count is converted with toString; a missing indexData or count gives defaultText, not "0".
 */
fun getRiseNum(info: QuoteInfo?): String =
    info?.quote_data?.indexData?.rise_num?.toString() ?: defaultText

/**
 * Requires all three: a standard stock, a US stock, and the daily-sell switch on.
 */
fun isDailySellEnabled(stock: Stock?): Boolean =
    stock != null && stock.isStandStock() && stock.isUSStock &&
    SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_DAILY_SELL_NUM)

/**
 * The first argument is price_base, the same slot the percentage formatters below fill with a
 * literal 2.
 */
fun getPriceChangeText(ahStockData: AHStockData?): String =
    ahStockData
        ?.let { CommonUtils.formatSignedFixed(it.price_base, it.change.toDouble()) }
        ?: defaultText

/**
 * Inside let, data is known to be non-null because data?.ninetyPer only reaches let when both data
 * and ninetyPer exist.
 */
fun getNinetyBeginText(data: ChipDistributionData.ListData?): String =
    data?.ninetyPer?.let { CommonUtils.formatPlain(data.priceBase, it.beginPrice) } ?: "--"

fun getPressPositionText(data: ChipDistributionData.ListData?): String =
    data?.let { CommonUtils.formatPlain(it.priceBase, it.pressPosition) } ?: "--"

/**
 * Type1 6, low ADRs and plates are refused outright. Otherwise the market permission must be above
 * 1 and not 6, unless the grey flag is set, which allows viewing regardless of permission.
 */
fun canViewQuote(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return stock.info != null &&
        stock.type1 != 6 &&
        !stock.isLowAdr &&
        !stock.isPlate &&
        (((SingleManager.getUserInfo().getQuotePermission(stock.market) > 1 &&
            SingleManager.getUserInfo().getQuotePermission(stock.market) != 6)) ||
            stock.isGrey_flag)
}

/**
 * Crypto coins take their text from QuoteUtil. Other stocks format roc with precision argument 2
 * and append "%", or give defaultText when roc is absent.
 */
fun getRocText(info: QuoteInfo?): String {
    if (info != null && info.stock?.isCryptosCoin == true) {
        return QuoteUtil.getRocTextWithSign(info)
    }
    val roc = info?.quote_data?.roc ?: return defaultText
    return "${CommonUtils.formatSignedFixed(2, roc.toDouble())}%"
}

/**
 * A missing cache entry counts as expired, as does one whose closeTime falls on a different day
 * from now according to DateUtil.isSameDay.
 */
fun isCacheExpired(stockTemp: StockTempStorage.StockTemp?): Boolean =
    stockTemp == null || !DateUtil.isSameDay(stockTemp.closeTime, System.currentTimeMillis())

fun getFallNum(info: QuoteInfo?): String =
    info?.quote_data?.indexData?.fall_num?.toString() ?: defaultText

fun getQuoteTimeText(info: QuoteInfo?): String {
    val statusInfo = info?.market_status_info
    val status = statusInfo?.status

    // Grey stocks hide the time at status 55 and show a fixed clock at status 57. grey_flag 1
    // picks "18:30"; any other value picks "16:30". Other grey statuses fall through to the normal
    // formatting.
    if (isGrey(info)) {
        if (status == 55) return ""
        if (status == 57) {
            return if (info?.stock?.grey_flag == 1) "18:30" else "16:30"
        }
    } else if (isIpoOrHalted(info)) {
        return ""
    }

    // A missing quote_data or time formats 0L rather than returning a placeholder.
    val time = info?.quote_data?.time ?: 0L
    return DateUtil.formatMonthDayTimeSeconds(time)
}

fun isIpoOrHalted(info: QuoteInfo?): Boolean {
    val data = info?.quote_data
    return data?.isIpo_flag == true || data?.trading_status == 3
}

/**
 * Covers HK index stocks, the three codes that isHkIndex checks, and three more codes compared
 * directly.
 */
fun isIndexLike(stock: Stock?): Boolean {
    if (stock == null) return false
    return (stock.isHKStock && stock.isIndexStock) ||
        isHkIndex(stock) ||
        stock.code == "HSCCI" ||
        stock.code == "SPHKGEM" ||
        stock.code == "VHSI"
}

/**
 * Same crypto split as getRocText; other stocks format now with the quote's price_base as the
 * precision argument.
 */
fun getNowPriceText(info: QuoteInfo?): String {
    if (info != null && info.stock?.isCryptosCoin == true) {
        return QuoteUtil.getNowPriceText(info)
    }

    val now = info?.quote_data?.now ?: return defaultText
    return CommonUtils.formatFixed(info.price_base, now.toDouble())
}

fun getNowPriceText2(info: QuoteInfo?): String = getNowPriceText(info)

/**
 * Both parts must be known and true: a null stock or null market status makes the null-safe
 * comparison with true fail. Statuses 2 through 6 count as open and everything else as closed.
 */
fun isGemStockOffHours(info: QuoteInfo?): Boolean {
    val stock = info?.stock
    val isGem = stock?.let { it.isGemStock || it.isStmStock }

    val marketStatus = info?.market_status_info
    val closed = marketStatus?.let { statusInfo ->
        val status = statusInfo.status
        status >= 7 || status < 2
    }

    return isGem == true && closed == true
}

fun isWarrant(info: QuoteInfo?): Boolean = info?.stock?.type1 == 5

/**
 * The three type3 codes count only for stocks outside HS, so an HS stock with type3 20102 is not
 * OTC here.
 */
fun isOtcStock(info: QuoteInfo?): Boolean {
    val stock = info?.stock
    return stock != null && !stock.isHSStock &&
        (stock.type3 == 20102 || stock.type3 == 40200 || stock.type3 == 20106)
}

/**
 * Passes through isMarketStatusInRange to isUsStatusInRange, so only US markets with status 2
 * through 6 return true.
 */
fun isInMarketStatusRange(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    val marketStatus = info.market_status_info?.status
    return isMarketStatusInRange(stock, marketStatus)
}

/**
 * let runs only when the stock is non-null; a missing stock falls to false through the Elvis
 * operator.
 */
fun isCyqVisible(info: QuoteInfo?): Boolean =
    info?.stock?.let(::isCyqSupported) ?: false

/**
 * True when the regular status range holds, or when either simple after-hours or pre-hours flag is
 * set.
 */
fun isExtendedHours(info: QuoteInfo?): Boolean =
    info != null && (isInMarketStatusRange(info) || info.isSimpleAfterHourTrading || info.isSimplePreHours)

/**
 * Each part falls back on its own, so a quote with no data yields defaultText three times,
 * separated by spaces, inside the q4x template.
 */
fun getSummaryText(info: QuoteInfo?): String {
    val priceText = getNowPriceText(info)
    val changeText = getChangeSummaryText(info)
    val rocText = getRocText(info)
    return ResUtils.formatAppString(R.string.q4x, "$priceText $changeText $rocText")
}

/**
 * Closing the news on the current day hides it until the day changes, whatever the list holds.
 * Otherwise any non-empty list counts.
 */
fun hasUnreadNews(response: StockMarqueeNewsResponse?): Boolean {
    val lastCloseTime = SettingsStore.getSettings().getLong("key_news_close")
    if (DateUtil.isSameDay(lastCloseTime, System.currentTimeMillis())) return false
    return response?.list?.isNotEmpty() == true
}

/**
 * Returns the color YxUtils picks for the A/H change; a missing row or change is passed as 0.0.
 */
fun getAhChangeRounded(ahStockData: AHStockData?): Int =
    YxUtils.getPriceColorForApp(ahStockData?.change?.toDouble() ?: 0.0)

fun isAfterHoursSession(info: QuoteInfo?): Boolean =
    info?.market_status_info?.status == 57

fun isHkSellRatioEnabled(stock: Stock?): Boolean =
    stock != null && stock.isStandStock() && stock.isHKStock &&
    SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_SELL_RATIO)

/**
 * Non-option stocks return null at once. For options, any missing link in the quote's option data
 * also gives null.
 */
fun getOptionRelativeStock(info: QuoteInfo?): Stock? {
    val stock = info?.stock
    if (stock == null || !stock.isUSStockOpt) return null
    return info?.quote_data?.optionData?.relative_stock_data?.stock
}

/**
 * A non-grey HK stock that is neither an index nor a plate, with the classics-quote switch on.
 */
fun isClassicsQuoteEnabled(stock: Stock?): Boolean =
    stock != null &&
    stock.isHKStock &&
    !stock.isGrey_flag &&
    !stock.isIndexStock &&
    !stock.isPlate &&
    SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_CLASSICS_QUOTE)

/**
 * Uses rela_pctchng with precision 2 and "%" attached directly. getRocWithSpace and getRocPctText
 * put a space before "%".
 */
fun getRelaPctText(adrhStockData: ADRHStockData?): String =
    adrhStockData
        ?.let { "${CommonUtils.formatSignedFixed(2, it.rela_pctchng.toDouble())}%" }
        ?: defaultText

/**
 * Always returns four drawable ids. Position i is active when i is below the score's magnitude, so
 * magnitudes of 4 or more fill every slot.
 */
fun getScoreColors(summaryData: StockInsightBriefResponse.SummaryDataBean?): IntArray {
    val grayColor = R.drawable.fi
    val colors = intArrayOf(grayColor, grayColor, grayColor, grayColor)

    val summary = summaryData ?: return colors
    // A null, blank or non-numeric score returns the all-gray array, as does a score of 0 through
    // the else branch.
    val scoreValue = NumberParser.parseNumberOrNull(summary.normalizedScore)?.toInt()
        ?: return colors

    // Flips which drawable pair marks positive and which marks negative scores.
    val isTw = SingleManager.getUserInfo().lineColorHk == 1

    return when {
        scoreValue > 0 -> {
            // For example, score "2" with isTw false gives [fp, fp, ff, ff].
            val activeColor = if (isTw) R.drawable.fa else R.drawable.fp
            val inactiveColor = if (isTw) R.drawable.ft else R.drawable.ff
            IntArray(4) { i -> if (i < Math.abs(scoreValue)) activeColor else inactiveColor }
        }

        scoreValue < 0 -> {
            // The pairs are swapped relative to the positive branch. For example, score "-3" with
            // isTw true gives [fp, fp, fp, ff].
            val activeColor = if (isTw) R.drawable.fp else R.drawable.fa
            val inactiveColor = if (isTw) R.drawable.ff else R.drawable.ft
            IntArray(4) { i -> if (i < Math.abs(scoreValue)) activeColor else inactiveColor }
        }

        else -> colors
    }
}

fun isAnnounceEnabled(info: QuoteInfo?): Boolean {
    val quoteInfo = info ?: return false
    val stock = quoteInfo.stock ?: return false
    // Only type1 1, 2, 4 and 5 pass. US options and low ADRs are then excluded before the
    // per-market announcement switches are checked.
    if (stock.type1 != 1 && stock.type1 != 2 && stock.type1 != 5 && stock.type1 != 4) return false
    return !stock.isUSStockOpt && !stock.isLowAdr &&
        ((stock.isHKStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_ANNOUNCE_HK)) ||
            (stock.isUSStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_ANNOUNCE_US)) ||
            (stock.isHSStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_ANNOUNCE_CN)))
}

/**
 * True only when the highest US option permission is exactly 2 and the user's current level is
 * below it, which means below 2.
 */
fun isUsOptionUpgradable(): Boolean =
    SingleManager.getUserInfo().usoQuotePermission <
        SingleManager.getUserInfo().getHighestQuotePermission("usoption") &&
        SingleManager.getUserInfo().getHighestQuotePermission("usoption") == 2

fun getDrawNum(info: QuoteInfo?): String =
    info?.quote_data?.indexData?.draw_num?.toString() ?: defaultText

fun getSupPositionText(data: ChipDistributionData.ListData?): String =
    data?.let { CommonUtils.formatPlain(it.priceBase, it.supPosition) } ?: "--"

fun isNormalStock(stock: Stock?): Boolean =
    stock != null && !stock.isPlate && !stock.isGrey_flag && !stock.isUSStockOpt

fun getNinetyEndText(data: ChipDistributionData.ListData?): String =
    data?.ninetyPer?.let { CommonUtils.formatPlain(data.priceBase, it.endPrice) } ?: "--"

/**
 * Any one of the five checks is enough, but type3 40200 is excluded whichever check passed.
 */
fun isHoldingEnabled(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return (isStandardTradable(info) || isGgtRatioEnabled(stock) || isHkSellRatioEnabled(stock) ||
        isBrokerHoldEnabled(stock) || isHkOrUsStandard(stock)) && stock.type3 != 40200
}

/**
 * A logged-in US-stock viewer with permission level 6 who is not a financial professional.
 */
fun isUsQuoteRestricted(stock: Stock?): Boolean =
    stock != null && stock.isUSStock &&
        SingleManager.getUserInfo().usQuotePermission == 6 &&
        SingleManager.getUserInfo().isLogin() &&
        !SingleManager.getUserInfo().isFinancialProfessional()

/**
 * Needs a standard stock listed under either the SH or the SZ connect flag, plus the HKGT ratio
 * switch.
 */
fun isGgtRatioEnabled(stock: Stock?): Boolean =
    stock != null && stock.isStandStock() && (stock.isSH_GGT() || stock.isSZ_GGT()) &&
    SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_HKGT_RATIO)

/**
 * Formats the ADR/H roc with precision 2, followed by a space and "%".
 */
fun getRocWithSpace(adrhStockData: ADRHStockData?): String =
    adrhStockData
        ?.let { "${CommonUtils.formatSignedFixed(2, it.roc.toDouble())} %" }
        ?: defaultText

fun isNewsEnabled(info: QuoteInfo?): Boolean {
    val quoteInfo = info ?: return false
    val stock = quoteInfo.stock ?: return false
    // A stock without info, a plate or a US option gets no news, whatever the switches say.
    if (stock.info == null || stock.isPlate || stock.isUSStockOpt) return false
    return (stock.isHKStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_NEWS_HK)) ||
        (stock.isUSStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_NEWS_US)) ||
        (stock.isHSStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_NEWS_CN))
}

/**
 * The checks run in order, and the first one that fails returns false. Only a stock that passes
 * all of them reaches canTradeStock.
 */
fun canTrade(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false

    if (!SingleManager.getUserInfo().isOpenedAccount()) return false
    // An HS stock needs the CN trade account feature and must also be a connect stock under one of
    // the two GGT flags.
    if (stock.isHSStock && !isAllFeaturesEnabled(TradeFeature.TRADE_ACCOUNT_CN)) return false
    if (stock.isHSStock && !stock.isGGT_SZ && !stock.isGGT_SH) return false
    if (stock.isLowAdr && !stock.canOtcAdrTrade()) return false

    // US options additionally need an option account for their market, and are refused when their
    // underlying stock is an index.
    if (stock.isUSStockOpt) {
        if (!SingleManager.getUserInfo().isOptionAccount(stock.market)) return false
        if (stock.optionInfo?.relative_stock?.isIndexStock == true) return false
    }

    return stock.canTradeStock()
}

fun isGgt(info: QuoteInfo?): Boolean {
    val stock = info?.stock
    return stock != null && (stock.isGGT_SZ || stock.isGGT_SH)
}

/**
 * Needs a non-empty sign list and the insight setting turned on; the setting defaults to false
 * when it is absent.
 */
fun hasInsightOpen(response: StockInsightBriefResponse?): Boolean {
    val signList = response?.signRankList
    return !signList.isNullOrEmpty() && SettingsStore.getSettings().getBoolean("key_insight_open", false)
}

/**
 * Always uses precision 2 with "%" attached directly, unlike the price rows, which use priceBase.
 */
fun getWinnerRateText(data: ChipDistributionData.ListData?): String =
    data?.let { "${CommonUtils.formatPlain(2, it.winnerRate)}%" } ?: "--"

fun isUsStock(info: QuoteInfo?): Boolean =
    info?.stock?.isUSStock == true

/**
 * let is called without ?., so a null stock reaches isArcaBookPermitted, which returns false for
 * it.
 */
fun isArcaBookAllowed(info: QuoteInfo?): Boolean =
    info?.stock.let(::isArcaBookPermitted)

/**
 * Status 8 counts only for US stocks, so a non-US stock with status 8 is false.
 */
fun isUsStatus8(info: QuoteInfo?): Boolean =
    info?.quote_data?.trading_status == 8 && isUsStock(info)

/**
 * The history low is formatted with the quote's price_base; a missing value gives defaultText.
 */
fun getHistoryLowText(info: QuoteInfo?): String {
    val value = info?.quote_data?.historyLow ?: return defaultText
    return CommonUtils.formatFixed(info.price_base, value.toDouble())
}

fun getQuoteStockName(info: QuoteInfo?): String =
    getStockNameOrDefault(info?.stock)

fun isHkIndex(stock: Stock?): Boolean =
    stock?.run { code == "HSI" || code == "HSCEI" || code == "HSTECH" } ?: false

/**
 * Type1 1 or 4 or type3 50202 pass the first gate; HS stocks, low ADRs and type3 40200 are then
 * dropped, and only HK and US switches are consulted.
 */
fun isProfileEnabled(info: QuoteInfo?): Boolean {
    val quoteInfo = info ?: return false
    val stock = quoteInfo.stock ?: return false
    if (stock.type1 != 1 && stock.type3 != 50202 && stock.type1 != 4) return false
    return !stock.isHSStock && !stock.isLowAdr && stock.type3 != 40200 &&
        ((stock.isHKStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_PROFILE_HK)) ||
            (stock.isUSStock && SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_PROFILE_US)))
}

fun getNowText(adrhStockData: ADRHStockData?): String =
    adrhStockData?.let { CommonUtils.formatFixed(it.price_base, it.now) } ?: defaultText

fun isDisabled(info: QuoteInfo?): Boolean = false

fun isPreOpenAuction(info: QuoteInfo?): Boolean =
    info?.quote_data?.trading_status == 2 && isUsStock(info)

/**
 * The r6 resource text followed by the StockLabelFormatter label in parentheses; a missing stock
 * gives defaultText.
 */
fun getStockTitle(info: QuoteInfo?): String {
    val stock = info?.stock ?: return defaultText
    val label = StockLabelFormatter.format(stock)
    return "${ResUtils.getAppString(R.string.r6)}($label)"
}

fun getCodeText(info: QuoteInfo?): String {
    val code = info?.stock?.code
    return if (code.isNullOrEmpty()) defaultText else code
}

/**
 * The feature switch is read before the null check, so a disabled switch returns false even for a
 * null stock.
 */
fun isArcaBookPermitted(stock: Stock?): Boolean {
    if (!SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_ARCA_BOOK)) return false
    return stock != null &&
        stock.isUSStock &&
        !stock.isPlate &&
        !stock.isLowAdr &&
        SingleManager.getUserInfo().usdaQuotePermission >= 2 &&
        !stock.isIndexStock
}

/**
 * Statuses 2 through 6 inclusive count; a null status is rejected before the comparisons.
 */
fun isUsStatusInRange(market: String, statusValue: Int?): Boolean =
    Stock.isUSStock(market) && statusValue != null && statusValue > 1 && statusValue < 7

/**
 * Either a non-grey, non-low-ADR HK standard stock, or any type1 4 stock. In both cases the
 * broker-hold switch must be on.
 */
fun isBrokerHoldEnabled(stock: Stock?): Boolean =
    stock != null &&
        ((stock.isStandStock() && !stock.isLowAdr && !stock.isGrey_flag && stock.isHKStock) ||
            stock.type1 == 4) &&
        SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_BROKER_HOLD)

/**
 * A missing crypto quote or change is treated as 0.0 before the color lookup.
 */
fun getCryptosChangeRounded(info: QuoteInfo?): Int {
    val change = info?.cryptos_quote_data?.change?.toDouble() ?: 0.0
    return YxUtils.getPriceColorForApp(change)
}

/**
 * A standard stock that is not a low ADR, not grey and not HS qualifies, as does any type3 50202
 * or type1 4 stock, whatever their other flags.
 */
fun isStandardTradable(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return (stock.isStandStock() && !stock.isLowAdr && !isGrey(info) && !stock.isHSStock) ||
        stock.type3 == 50202 ||
        stock.type1 == 4
}

fun isInlineWarrant(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return stock.type1 == 5 && stock.isInlineWarrant()
}

fun getAvgText(info: QuoteInfo?): String {
    val value = info?.quote_data?.avg ?: return defaultText
    return CommonUtils.formatFixed(info.price_base, value.toDouble())
}

fun isGrey(info: QuoteInfo?): Boolean =
    info?.stock?.isGrey_flag == true

fun isLowAdr(info: QuoteInfo?): Boolean =
    info?.stock?.isLowAdr == true

/**
 * Only US options with an expiry date can expire; every other case is false.
 */
fun isOptionExpiring(info: QuoteInfo?): Boolean {
    val stock = info?.stock
    if (stock == null || !stock.isUSStockOpt) return false

    val expDate = stock.optionInfo?.expDate
    val marketTime = info?.market_status_info?.time

    // Requires more than eight characters in expDate and a known market time before the first
    // eight characters of each are parsed and compared.
    if (expDate == null || expDate.toString().length <= 8 || marketTime == null) return false

    // True while the expiry's leading eight digits are not below the market time's, so the expiry
    // day itself still counts.
    return expDate.toString().substring(0, 8).toLong() >= marketTime.toString().substring(0, 8).toLong()
}

/**
 * True for any stock that is not a low ADR; a low ADR passes only when OTC ADR trading is allowed.
 */
fun canTradeAdr(info: QuoteInfo?): Boolean =
    !isLowAdr(info) || canOtcAdrTrade(info)

/**
 * A warrant's underlying counts only when its name exists and its now price is not 0.0. An
 * option's underlying needs only a name.
 */
fun hasDerivativeName(info: QuoteInfo?): Boolean {
    val warrantRelativeStock = info?.quote_data?.warrantData?.relative_stock_data
    val hasWarrantName = warrantRelativeStock?.stock?.name != null && warrantRelativeStock.now != 0.0

    val optionRelativeStock = info?.quote_data?.optionData?.relative_stock_data
    val hasOptionName = optionRelativeStock?.stock?.name != null

    return hasWarrantName || hasOptionName || hasRelativeName(info)
}

/**
 * The same exclusions as canViewQuote, plus US options, but with no permission check.
 */
fun isRegularStock(info: QuoteInfo?): Boolean {
    val stock = info?.stock
    return stock != null &&
        stock.info != null &&
        stock.type1 != 6 &&
        !stock.isLowAdr &&
        !isGrey(info) &&
        !stock.isPlate &&
        !stock.isUSStockOpt
}

/**
 * Null data gives "--". A tradeDay whose text is not exactly 17 characters gives "".
 */
fun getTradeDayShort(data: ChipDistributionData.ListData?): String {
    if (data == null) return "--"
    val tradeDayStr = data.tradeDay.toString()
    if (tradeDayStr.length != 17) return ""
    // Inserting at 6 before 4 keeps index 4 valid. For digits s0 through s16 the builder begins
    // s0s1s2s3/s4s5/s6s7, and substring(5, 10) keeps s4s5/s6s7.
    return StringBuilder(tradeDayStr)
        .insert(6, "/")
        .insert(4, "/")
        .substring(5, 10)
}

/**
 * An HK or US standard stock; the other flags are not checked.
 */
fun isHkOrUsStandard(stock: Stock?): Boolean =
    stock != null &&
        (stock.isHKStock || stock.isUSStock()) &&
        stock.isStandStock()

fun hasAdrhStock(info: QuoteInfo?): Boolean =
    info?.stock?.stockInfo?.adrh_stock != null

fun canOtcAdrTrade(info: QuoteInfo?): Boolean =
    info?.stock?.canOtcAdrTrade() == true

fun isUsStockNormal(stock: Stock?): Boolean =
    stock != null &&
        stock.isUSStock() &&
        !stock.isIndexStock() &&
        !stock.isGrey_flag &&
        !stock.isPlate &&
        !stock.isLowAdr

// Falls back to the stock info's A/H stock only when secu data is present.
fun getAhStock(info: QuoteInfo?): Stock? {
    val secuData = info?.quote_data?.secu_data ?: return null
    // An index's secu_data (IndexData) has no A/H stock.
    return (secuData as? StockData)?.getAH_stock_data()?.stock
        ?: info?.stock?.stockInfo?.ah_stock
}

/**
 * Both sides come from getSeventyBeginText and getSeventyEndText, joined with "-". Without a
 * seventy row the whole range is "--".
 */
fun getSeventyRangeText(data: ChipDistributionData.ListData?): String =
    if (data != null && data.seventyPer != null) {
        "${getSeventyBeginText(data)}-${getSeventyEndText(data)}"
    } else {
        "--"
    }

fun getAvgCostText(data: ChipDistributionData.ListData?): String =
    data?.let { CommonUtils.formatPlain(it.priceBase, it.avgCost) } ?: "--"

/**
 * Same format as getRocWithSpace, applied to the A/H row's roc.
 */
fun getRocPctText(ahStockData: AHStockData?): String =
    ahStockData
        ?.let { "${CommonUtils.formatSignedFixed(2, it.roc.toDouble())} %" }
        ?: defaultText

/**
 * Only type1 1 HS stocks with the CN profile switch on.
 */
fun isProfileCnEnabled(info: QuoteInfo?): Boolean {
    val quoteInfo = info ?: return false
    val stock = quoteInfo.stock ?: return false
    return stock.type1 == 1 &&
        stock.isHSStock &&
        SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_PROFILE_CN)
}

fun getAhNowText(ahStockData: AHStockData?): String =
    ahStockData?.let { CommonUtils.formatFixed(it.price_base, it.now) } ?: defaultText

/**
 * Any single visibility flag is enough; a null flags object is false.
 */
fun hasAnyFlag(flags: QuoteFlags?): Boolean =
    flags?.run {
        moduleFlags.ahVisible ||
            moduleFlags.adrVisible ||
            moduleFlags.adrUsVisible ||
            moduleFlags.warrantVisible ||
            moduleFlags.extendedHoursVisible ||
            derivativeVisible ||
            insightVisible ||
            goldValueVisible ||
            marqueeVisible ||
            eventTipVisible
    } ?: false

/**
 * A null stock is false; otherwise the stock's market goes to isUsStatusInRange.
 */
fun isMarketStatusInRange(stock: Stock?, statusValue: Int?): Boolean =
    stock != null && isUsStatusInRange(stock.market, statusValue)

/**
 * The A/H premium formatted with precision 2, followed by a space and "%".
 */
fun getPremiumText(ahStockData: AHStockData?): String =
    ahStockData
        ?.let { "${CommonUtils.formatSignedFixed(2, it.premium.toDouble())} %" }
        ?: defaultText

fun getSeventyBeginText(data: ChipDistributionData.ListData?): String =
    data?.seventyPer?.let { CommonUtils.formatPlain(data.priceBase, it.beginPrice) } ?: "--"

/**
 * Status 2 accepts either the CAS or the POS flag, while status 6 accepts only CAS.
 */
fun isHkCasAuction(info: QuoteInfo?): Boolean {
    val marketInfo = info?.market_status_info ?: return false
    val status = marketInfo.status
    val stock = info.stock ?: return false

    val isPreOpen = status == 2 && (stock.isHK_CAS || stock.isHK_POS)
    val isContinuousCas = status == 6 && stock.isHK_CAS
    return isPreOpen || isContinuousCas
}

/**
 * Requires a logged-in user with a bound phone and HK permission exactly 3. The stock must be a
 * plain HK stock (not plate, low ADR, index or grey), and the broker-hold switch must be on.
 */
fun isHkHoldAllowed(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return SingleManager.getUserInfo().isLogin() &&
        SingleManager.getUserInfo().isBindPhone() &&
        stock.isHKStock &&
        !stock.isPlate &&
        !stock.isLowAdr &&
        !stock.isIndexStock &&
        !stock.isGrey_flag &&
        SingleManager.getUserInfo().hkQuotePermission == 3 &&
        SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_BROKER_HOLD)
}

/**
 * The ninety-percent counterpart of getSeventyRangeText.
 */
fun getNinetyRangeText(data: ChipDistributionData.ListData?): String =
    if (data != null && data.ninetyPer != null) {
        "${getNinetyBeginText(data)}-${getNinetyEndText(data)}"
    } else {
        "--"
    }

fun getHistoryHighText(info: QuoteInfo?): String {
    val value = info?.quote_data?.historyHigh ?: return defaultText
    return CommonUtils.formatFixed(info.price_base, value.toDouble())
}

/**
 * An empty or null name gives defaultText. Otherwise the name fills the qub template through
 * String.format in the default locale.
 */
fun getStockNameTitle(adrhStockData: ADRHStockData?): String {
    val relativeStock = adrhStockData?.stock ?: return defaultText
    relativeStock.name?.takeIf { it.isNotEmpty() }?.let { relativeStockName ->
        return String.format(ResUtils.getAppString(R.string.qub), relativeStockName)
    }
    return defaultText
}

/**
 * Crypto coins read the change from cryptos_quote_data and other stocks from quote_data. Any
 * missing value becomes 0.0 before the color lookup.
 */
fun getChangeRounded(info: QuoteInfo?): Int {
    val stock = info?.stock
    val changeValue = if (info != null && stock != null && stock.isCryptosCoin) {
        info.cryptos_quote_data?.change?.toDouble() ?: 0.0
    } else {
        info?.quote_data?.change ?: 0.0
    }
    return YxUtils.getPriceColorForApp(changeValue)
}

fun getSeventyEndText(data: ChipDistributionData.ListData?): String =
    data?.seventyPer?.let { CommonUtils.formatPlain(data.priceBase, it.endPrice) } ?: "--"

/**
 * The precision comes from the quote's price_base when the viewed stock is a US stock, and from
 * the ADR/H row's own price_base otherwise.
 */
fun getNetChangeText(info: QuoteInfo?, adrhStockData: ADRHStockData?): String {
    if (info == null || adrhStockData == null) return defaultText
    val base = if (isUsStock(info)) info.price_base else adrhStockData.price_base
    return CommonUtils.formatSignedFixed(base, adrhStockData.rela_netchng.toDouble())
}

/**
 * Pre-open auction only when neither the simple after-hours nor the simple pre-hours flag is set.
 */
fun isPreOpenAuctionOnly(info: QuoteInfo?): Boolean =
    info != null && isPreOpenAuction(info) && !info.isSimpleQuoteAfterHours && !info.isSimpleQuotePreHours

/**
 * Same length rule and slashes as getTradeDayShort, but keeps the first ten characters,
 * s0s1s2s3/s4s5/s6s7.
 */
fun getTradeDayText(data: ChipDistributionData.ListData?): String {
    if (data == null) return "--"
    val tradeDayStr = data.tradeDay.toString()
    if (tradeDayStr.length != 17) return ""
    return StringBuilder(tradeDayStr)
        .insert(6, "/")
        .insert(4, "/")
        .substring(0, 10)
}

/**
 * Either a non-grey, non-low-ADR standard stock, or type3 50202, together with the CYQ switch.
 */
fun isCyqSupported(stock: Stock?): Boolean =
    stock != null &&
        ((stock.isStandStock() && !stock.isLowAdr && !stock.isGrey_flag) || stock.type3 == 50202) &&
        SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_CYQ)

/**
 * "L" maps to the fall color and "S" to the rise color. Null beans and other codes get the wv
 * color.
 */
fun getSignColor(bean: StockInsightBriefResponse.SignRankListBean?): Int =
    when (bean?.tradeType) {
        "L" -> YxUtils.getFallColor()
        "S" -> YxUtils.getRiseColor()
        else -> ResUtils.getAppColor(R.color.wv)
    }

fun isUsPreMarket(stock: Stock?, statusValue: Int?): Boolean =
    stock != null && isUsPreMarketCode(stock.market, statusValue)

fun getStockNameOrDefault(stock: Stock?): String =
    stock?.name?.takeIf { it.isNotEmpty() } ?: defaultText

fun getChipCoincidenceText(data: ChipDistributionData.ListData?): String =
    data?.let { "${CommonUtils.formatPlain(2, it.chipCoincidence)}%" } ?: "--"

fun getAdrhChangeRounded(adrhStockData: ADRHStockData?): Int =
    YxUtils.getPriceColorForApp(adrhStockData?.change?.toDouble() ?: 0.0)

/**
 * Statuses 1 and 2 share one text group; 3, 4 and 5 map to fixed texts; every other status, null
 * included, reaches the last branch.
 */
fun getStatusText(info: QuoteInfo?): String {
    val status = info?.quote_data?.trading_status
    return when (status) {
        1, 2 -> when {
            // The order matters: after-hours wins over pre-hours, and both win over the pre-open
            // auction, which needs status 2 on a US stock.
            info?.isSimpleQuoteAfterHours == true -> ResUtils.getAppString(R.string.cd9)
            info?.isSimpleQuotePreHours == true -> ResUtils.getAppString(R.string.cdg)
            isPreOpenAuction(info) -> ResUtils.getAppString(R.string.ceg)
            else -> ResUtils.getAppString(R.string.c7b)
        }

        3 -> ResUtils.getAppString(R.string.cmg)
        5 -> ResUtils.getAppString(R.string.g07)
        4 -> ResUtils.getAppString(R.string.cvr)
        else -> {
            // A US stock at status 8 gets a fixed text. Otherwise the market's own status
            // description in the app language is used, or defaultText when it is empty.
            if (isUsStatus8(info)) {
                ResUtils.getAppString(R.string.cgh)
            } else {
                val marketStatus = info?.market_status_info
                val languageType = AppGlobal.getLanguageType()
                val statusDesc = marketStatus?.getStatus_desc(languageType)
                if (statusDesc.isNullOrEmpty()) defaultText else statusDesc
            }
        }
    }
}

/**
 * Crypto coins use QuoteUtil. Other stocks format quote_data.change with the quote's price_base as
 * the precision argument.
 */
fun getChangeSummaryText(info: QuoteInfo?): String {
    if (info != null && info.stock?.isCryptosCoin == true) {
        return QuoteUtil.getChangeTextWithSign(info)
    }

    val quoteData = info?.quote_data ?: return defaultText
    return CommonUtils.formatSignedFixed(info.price_base, quoteData.change)
}

/**
 * Color for the ADR/H relative net change; a missing row is treated as 0.0.
 */
fun getNetChangeRounded(adrhStockData: ADRHStockData?): Int =
    YxUtils.getPriceColorForApp(adrhStockData?.rela_netchng?.toDouble() ?: 0.0)

fun hasStock(stock: Stock?): Boolean = stock != null

/**
 * True when either the gold setting or the channel setting is on; both default to false.
 */
fun isGoldEnabled(config: GoldValueView.GoldViewConfig?): Boolean =
    SettingsStore.getSettings().getBoolean("key_gold_open", false) ||
        SettingsStore.getSettings().getBoolean("key_channel_open", false)

/**
 * Checked in the same order as in canTrade: a non-connect HS stock first, then a low ADR without
 * OTC trading. Anything else gets no restriction text.
 */
fun getTradeRestrictionText(info: QuoteInfo?): String {
    val stock = info?.stock ?: return ""
    return when {
        stock.isHSStock && !stock.isGGT_SZ && !stock.isGGT_SH -> {
            ResUtils.getAppString(R.string.qua)
        }

        stock.isLowAdr && !stock.canOtcAdrTrade() -> {
            ResUtils.getAppString(R.string.dw)
        }

        else -> ""
    }
}

fun isUsAfterMarket(stock: Stock?, statusValue: Int?): Boolean =
    stock != null && isUsAfterMarketCode(stock.market, statusValue)

/**
 * Chooses the precision the same way as getNetChangeText, and formats the ADR/H conversion price.
 */
fun getConvPriceText(info: QuoteInfo?, adrhStockData: ADRHStockData?): String {
    if (info == null || adrhStockData == null) return defaultText
    val base = if (isUsStock(info)) info.price_base else adrhStockData.price_base
    return CommonUtils.formatFixed(base, adrhStockData.conv_price.toDouble())
}

/**
 * Targets a logged-in, non-professional US viewer whose US permission is exactly 2 and whose depth
 * permission is below 2. This is the case isArcaBookPermitted rejects.
 */
fun isUsArcaBookOnly(stock: Stock?): Boolean {
    if (!SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.STOCK_ARCA_BOOK)) return false
    return stock != null &&
        stock.isUSStock &&
        !isUsIndex(stock) &&
        !stock.isLowAdr &&
        SingleManager.getUserInfo().usdaQuotePermission < 2 &&
        !SingleManager.getUserInfo().isFinancialProfessional() &&
        SingleManager.getUserInfo().isLogin() &&
        SingleManager.getUserInfo().usQuotePermission == 2
}

fun getCodeOrDefault(stock: Stock?): String =
    stock?.code?.takeIf { it.isNotEmpty() } ?: defaultText

/**
 * Status 31 on a US market; isUsAfterMarketCode checks 32 the same way.
 */
fun isUsPreMarketCode(market: String, statusValue: Int?): Boolean =
    Stock.isUSStock(market) && statusValue != null && statusValue == 31

fun isUsAfterMarketCode(market: String, statusValue: Int?): Boolean =
    Stock.isUSStock(market) && statusValue != null && statusValue == 32

/**
 * Status 7 counts only for US stocks.
 */
fun isUsHalted(info: QuoteInfo?): Boolean =
    info?.quote_data?.trading_status == 7 && isUsStock(info)

fun isUsIndex(stock: Stock?): Boolean =
    stock != null && stock.isUSStock() && stock.isIndexStock()

/**
 * Crypto coins show "(code)" and US options show nothing. Other stocks show "(code.MARKET)", so
 * code "ABC" in market "us" becomes "(ABC.US)". A null stock gives defaultText.
 */
fun getCodeWithMarket(stock: Stock?): String {
    if (stock != null) {
        return when {
            stock.isCryptosCoin -> {
                "(${getCodeOrDefault(stock)})"
            }

            stock.isUSStockOpt -> {
                ""
            }

            else -> {
                "(${getCodeOrDefault(stock)}.${getMarketUpper(stock)})"
            }
        }
    }
    return defaultText
}

/**
 * Type1 5 warrants that are not inline, not type3 50202 and not US options; isInlineWarrant is the
 * complementary type1 5 check.
 */
fun isWarrantNonInline(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return stock.type1 == 5 &&
        !stock.isInlineWarrant() &&
        stock.type3 != 50202 &&
        !stock.isUSStockOpt
}

/**
 * HK stocks that are not IPO, halted or grey. The stock must be standard, an index or a fund, and
 * the market warrant switch must be on.
 */
fun isHkWarrantEnabled(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return stock.isHKStock &&
        !isIpoOrHalted(info) &&
        !isGrey(info) &&
        (stock.isStandStock() || stock.isIndexStock() || stock.isFundStock()) &&
        SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.MARKET_WARRANT)
}

/**
 * Same as isHkWarrantEnabled, but also admits HK warrants and CBBCs themselves.
 */
fun isHkDerivativeEnabled(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return stock.isHKStock &&
        !isIpoOrHalted(info) &&
        !isGrey(info) &&
        (stock.isStandStock() || stock.isIndexStock() || stock.isFundStock() || stock.isHKWarrant || stock.isHKCbbc) &&
        SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.MARKET_WARRANT)
}

/**
 * The same functions called on their subject, as most Kotlin callers write them.
 */
@JvmName("getChangeRoundedOf") fun QuoteInfo?.getChangeRounded(): Int = getChangeRounded(this)
/** The amplitude tag of the quote header shows once the day has an amplitude. */
fun QuoteInfo?.isVolatilityVisible(): Boolean = (this?.quote_data?.amplitude ?: 0.0) != 0.0
@JvmName("getRocTextOf") fun QuoteInfo?.getRocText(): String = getRocText(this)
@JvmName("hasRelativeNameOf") fun QuoteInfo?.hasRelativeName(): Boolean = hasRelativeName(this)
@JvmName("canTradeAdrOf") fun QuoteInfo?.canTradeAdr(): Boolean = canTradeAdr(this)
@JvmName("getChangeSummaryTextOf") fun QuoteInfo?.getChangeSummaryText(): String = getChangeSummaryText(this)
@JvmName("getCodeTextOf") fun QuoteInfo?.getCodeText(): String = getCodeText(this)
@JvmName("getCryptosChangeRoundedOf") fun QuoteInfo?.getCryptosChangeRounded(): Int = getCryptosChangeRounded(this)
@JvmName("getNowPriceText2Of") fun QuoteInfo?.getNowPriceText2(): String = getNowPriceText2(this)
@JvmName("getQuoteStockNameOf") fun QuoteInfo?.getQuoteStockName(): String = getQuoteStockName(this)
@JvmName("getStockTitleOf") fun QuoteInfo?.getStockTitle(): String = getStockTitle(this)
@JvmName("getSummaryTextOf") fun QuoteInfo?.getSummaryText(): String = getSummaryText(this)
@JvmName("getTradeRestrictionTextOf") fun QuoteInfo?.getTradeRestrictionText(): String = getTradeRestrictionText(this)
@JvmName("isHkCasAuctionOf") fun QuoteInfo?.isHkCasAuction(): Boolean = isHkCasAuction(this)
/**
 * Chip-distribution rows get the same wrappers, so their fallbacks stay "--" rather than
 * defaultText.
 */
@JvmName("getAvgCostTextOf") fun ChipDistributionData.ListData?.getAvgCostText(): String = getAvgCostText(this)
@JvmName("getPressPositionTextOf") fun ChipDistributionData.ListData?.getPressPositionText(): String = getPressPositionText(this)
@JvmName("getSupPositionTextOf") fun ChipDistributionData.ListData?.getSupPositionText(): String = getSupPositionText(this)
@JvmName("getWinnerRateTextOf") fun ChipDistributionData.ListData?.getWinnerRateText(): String = getWinnerRateText(this)
@JvmName("getChipCoincidenceTextOf") fun ChipDistributionData.ListData?.getChipCoincidenceText(): String = getChipCoincidenceText(this)
@JvmName("getNinetyBeginTextOf") fun ChipDistributionData.ListData?.getNinetyBeginText(): String = getNinetyBeginText(this)
@JvmName("getNinetyEndTextOf") fun ChipDistributionData.ListData?.getNinetyEndText(): String = getNinetyEndText(this)
@JvmName("getNinetyRangeTextOf") fun ChipDistributionData.ListData?.getNinetyRangeText(): String = getNinetyRangeText(this)
@JvmName("getSeventyBeginTextOf") fun ChipDistributionData.ListData?.getSeventyBeginText(): String = getSeventyBeginText(this)
@JvmName("getSeventyEndTextOf") fun ChipDistributionData.ListData?.getSeventyEndText(): String = getSeventyEndText(this)
@JvmName("getSeventyRangeTextOf") fun ChipDistributionData.ListData?.getSeventyRangeText(): String = getSeventyRangeText(this)
@JvmName("getScoreColorsOf") fun StockInsightBriefResponse.SummaryDataBean?.getScoreColors(): IntArray = getScoreColors(this)
@JvmName("getScoreTextOf") fun StockInsightBriefResponse.SummaryDataBean?.getScoreText(): String = getScoreText(this)
@JvmName("getSignColorOf") fun StockInsightBriefResponse.SignRankListBean?.getSignColor(): Int = getSignColor(this)
@JvmName("getSignRankTextOf") fun StockInsightBriefResponse.SignRankListBean?.getSignRankText(): String = getSignRankText(this)
@JvmName("getCodeWithMarketOf") fun Stock?.getCodeWithMarket(): String = getCodeWithMarket(this)
@JvmName("getStockNameOrDefaultOf") fun Stock?.getStockNameOrDefault(): String = getStockNameOrDefault(this)
@JvmName("isUsIndexOf") fun Stock?.isUsIndex(): Boolean = isUsIndex(this)
/**
 * Property forms of the boolean checks. Each getter carries its own JVM name for the same reason
 * as the function wrappers.
 */
val QuoteInfo?.isGgt: Boolean @JvmName("isGgtOf") get() = isGgt(this)
val Stock?.isIndexLike: Boolean @JvmName("isIndexLikeOf") get() = isIndexLike(this)
val QuoteInfo?.isIpoOrHalted: Boolean @JvmName("isIpoOrHaltedOf") get() = isIpoOrHalted(this)
