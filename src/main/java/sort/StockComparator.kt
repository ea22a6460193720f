/*
 * Compares two stocks for list sorting. Each market is first turned into its rank, and the codes
 * are compared only when the ranks are equal.
 */
package sort

import com.yx.quote.domainmodel.model.Stock

object StockComparator {
    private val MARKET_ORDER = listOf("hk", "us", "usoption", "sh", "sz")

    /**
     * 自选排序：先按市场（港股、美股、美股期权、沪市、深市、其他），同一市场内按代码
     */
    @JvmStatic
    fun compare(stock: Stock, other: Stock): Int {
        val byMarket = marketRank(stock.market).compareTo(marketRank(other.market))
        if (byMarket != 0) return byMarket
        return (stock.code ?: "").compareTo(other.code ?: "")
    }

    private fun marketRank(market: String?): Int {
        val index = MARKET_ORDER.indexOf(market?.lowercase())
        // Markets that are unknown or null share rank 5, after all listed ones. For example, "US"
        // lowercases to rank 1, while "jp" gets rank 5.
        return if (index < 0) MARKET_ORDER.size else index
    }
}
