/*
 * Offers a single null test for a possibly absent Stock, callable from Java.
 */
package quote

import com.yx.quote.domainmodel.model.Stock

object StockNullChecks {

    /**
     * 没有股票（流里没带股票信息）时为 true，界面据此显示占位内容
     */
    @JvmStatic
    fun isNull(stock: Stock?): Boolean = stock == null
}
