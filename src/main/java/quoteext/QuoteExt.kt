/*
 * Answers, per stock or quote, which page modules apply. Functions that test Stock flags directly
 * return false for a null input or a null stock. The others hand the quote to the app.quote
 * checks. supportsAlert also asks the feature strategy through enabled.
 */
package quoteext

import app.feature2.TradeFeature
import app.quote.isAnnounceEnabled
import app.quote.isDailySellEnabled
import app.quote.isFinanceEnabled
import app.quote.isGrey
import app.quote.isHkSellRatioEnabled
import app.quote.isHoldingEnabled
import app.quote.isProfileCnEnabled
import app.quote.isProfileEnabled
import app.quote.isUsIndex
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * Which modules, tabs and buttons the stock page shows for a security (type1: 1 stock, 2 fund,
 * 5 warrant, 6 index, 9 plate; type3 50202 callable bull/bear contracts).
 */

private fun enabled(feature: TradeFeature) = SingleManager.getFeatureStrategy().isFeatureEnabled(feature)

/**
 * True only when each link down to the related stock data's stock is present.
 */
fun hasRelativeStock(info: QuoteInfo?): Boolean =
    info?.quote_data?.stockData?.relative_stock_data?.stock != null

fun isGreyTrading(info: QuoteInfo?): Boolean = isGrey(info)

fun supportsChart(stock: Stock?): Boolean = stock != null && !stock.isPlate

/**
 * Index-like and low ADR securities get no price alert, and the STOCK_REMINDER_PRICE feature must
 * also be on.
 */
fun supportsAlert(stock: Stock?): Boolean =
    stock != null && !stock.isIndexLike && !stock.isLowAdr && enabled(TradeFeature.STOCK_REMINDER_PRICE)

fun supportsShare(stock: Stock?): Boolean = stock != null && !stock.isPlate

fun supportsDiscuss(info: QuoteInfo?): Boolean = isAnnounceEnabled(info)

/** US index options and futures quote as the index they follow. */
fun isUsIndexDerivative(stock: Stock?): Boolean =
    stock != null && stock.isUSStockOpt && isUsIndex(stock.optionInfo?.relative_stock)

fun hasWarrants(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    // Covers HK stand stocks and HK index stocks, so an HK security that is neither gets false.
    return stock.isHKStock && (stock.isStandStock || stock.isIndexStock)
}

fun hasFundFlow(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    return stock.isStandStock && !stock.isLowAdr && !stock.isGrey_flag
}

fun hasBrokerQueue(info: QuoteInfo?): Boolean {
    val stock = info?.stock ?: return false
    // Needs quote level 2 or more, so an HK stock quoted at level 1 shows no broker queue.
    return stock.isHKStock && !stock.isIndexLike && info.quote_level >= 2
}

fun hasTicks(info: QuoteInfo?): Boolean = info?.stock?.let { !it.isIndexLike } == true

/**
 * Grey-market securities still have ticks in hasTicks but get no order book here.
 */
fun hasOrderBook(info: QuoteInfo?): Boolean = info?.stock?.let { !it.isIndexLike && !it.isGrey_flag } == true

/**
 * Comparing with false lets only a known non-option pass, and hasFundFlow already rejects a null
 * stock.
 */
fun hasCapitalFlow(info: QuoteInfo?): Boolean = hasFundFlow(info) && info?.stock?.isUSStockOpt == false

/** The analysis under the quote: the HK short-selling ratio, the US daily short sales, or a US option's profit and loss. */
fun hasShortSelling(info: QuoteInfo?): Boolean =
    isHkSellRatioEnabled(info?.stock) || isDailySellEnabled(info?.stock) || info?.stock?.isUSStockOpt == true

fun hasFinancials(info: QuoteInfo?): Boolean = isFinanceEnabled(info)

fun isStructuredProduct(info: QuoteInfo?): Boolean = info?.stock?.isHKWarrant == true

fun isLeveragedProduct(info: QuoteInfo?): Boolean = info?.stock?.isHKCbbc == true

fun hasProfile(info: QuoteInfo?): Boolean = isProfileEnabled(info) || isProfileCnEnabled(info)

fun hasShareholders(info: QuoteInfo?): Boolean = isHoldingEnabled(info)

/**
 * Uses the same test as hasIndustry: stand stocks except low ADRs.
 */
fun hasDividends(info: QuoteInfo?): Boolean = info?.stock?.let { it.isStandStock && !it.isLowAdr } == true

fun hasFundHoldings(info: QuoteInfo?): Boolean = info?.stock?.isFundStock == true

fun hasIndustry(info: QuoteInfo?): Boolean = info?.stock?.let { it.isStandStock && !it.isLowAdr } == true

fun hasConstituents(info: QuoteInfo?): Boolean = info?.stock?.isIndexLike == true

/**
 * Only non-OTC funds qualify, while hasFundHoldings also accepts OTC funds.
 */
fun hasEtfInfo(info: QuoteInfo?): Boolean = info?.stock?.let { it.isFundStock && !it.isOtcFundStock } == true
