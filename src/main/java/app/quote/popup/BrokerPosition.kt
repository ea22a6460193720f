package app.quote.popup

import app.util.CommonUtils
import com.fentalor.stock.utils.YxUtils
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData
import quote.QuoteFormatter

/**
 * One side of a broker-queue level: price, share count and order count. Levels added beyond the
 * quote's own depth carry only a price.
 */
data class BrokerSide(val price: Double, val size: Double?, val count: Double?)

/**
 * One level of the broker queue: its bid and ask side.
 */
data class BrokerPosition(val bid: BrokerSide, val ask: BrokerSide)

/**
 * The colour of a price against the reference price (previous close); a missing price is flat.
 */
private fun BrokerSide.color(pClose: Double): Int =
    YxUtils.getPriceColorForApp(if (price == 0.0 || pClose == 0.0) 0.0 else price - pClose)

private fun BrokerSide.priceText(priceBase: Int): String = CommonUtils.formatFixed(priceBase, price)

private fun BrokerSide.sizeText(): String = size?.let { QuoteFormatter.formatVolume(it) } ?: ""

private fun BrokerSide.countText(): String = count?.toLong()?.toString() ?: ""

fun BrokerPosition.getBidColor(pClose: Double): Int = bid.color(pClose)

fun BrokerPosition.getAskColor(pClose: Double): Int = ask.color(pClose)

fun BrokerPosition.getBidPriceText(priceBase: Int): String = bid.priceText(priceBase)

fun BrokerPosition.getAskPriceText(priceBase: Int): String = ask.priceText(priceBase)

fun BrokerPosition.getBidSizeText(): String = bid.sizeText()

fun BrokerPosition.getAskSizeText(): String = ask.sizeText()

fun BrokerPosition.getBidCount(): String = bid.countText()

fun BrokerPosition.getAskCount(): String = ask.countText()

/**
 * The deepest bid price the quote carries, the start for levels added beyond it; null when there
 * is none.
 */
fun PositionQuoteData.getBidBase(): Double? = position_list?.lastOrNull()?.bid_price?.takeIf { it > 0 }

fun PositionQuoteData.getAskBase(): Double? = position_list?.lastOrNull()?.ask_price?.takeIf { it > 0 }
