package app.quote

import app.util.CommonUtils
import com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData
import quote.QuoteFormatter

/**
 * Texts and colours of the depth book. Rows at the same price share a colour; each new price takes
 * the next colour of the palette, so the levels stand apart.
 */
object DeepOrderHelper {

    /**
     * @param nextIndex the colour index after the one the previous row got (null for the first row)
     * @return the colour index this row uses and its colour
     */
    fun calcBidColor(
        deepOrder: DeepOrderQuoteData.DeepOrder,
        index: Int,
        list: List<DeepOrderQuoteData.DeepOrder?>,
        colors: IntArray,
        nextIndex: Int?
    ): Pair<Int, Int> = calcColor(deepOrder.bid?.price, list.getOrNull(index - 1)?.bid?.price, colors, nextIndex)

    fun calcAskColor(
        deepOrder: DeepOrderQuoteData.DeepOrder,
        index: Int,
        list: List<DeepOrderQuoteData.DeepOrder?>,
        colors: IntArray,
        nextIndex: Int?
    ): Pair<Int, Int> = calcColor(deepOrder.ask?.price, list.getOrNull(index - 1)?.ask?.price, colors, nextIndex)

    private fun calcColor(price: Double?, previousPrice: Double?, colors: IntArray, nextIndex: Int?): Pair<Int, Int> {
        val colorIndex = when {
            nextIndex == null -> 0
            price != null && price == previousPrice -> nextIndex - 1
            else -> nextIndex
        }
        val color = if (colors.isEmpty()) 0 else colors[colorIndex % colors.size]
        return Pair(colorIndex, color)
    }

    fun formatPrice(price: Double?, priceBase: Int): String =
        if (price == null) "--" else CommonUtils.formatFixed(priceBase, price)

    fun formatSize(size: Long?): String = if (size == null) "--" else QuoteFormatter.formatVolume(size.toDouble())
}
