/*
 * Turns a hot-stock entry into an id made of its market plus its symbol. A null market or a null
 * symbol adds nothing to the id.
 */
package stock

import com.yx.basic.model.optstock.api.response.OptHotStockResponse

object StockCodeUtils {

    /**
     * 热门股票的股票 id：市场加代码（如 hk00700），与 Stock.getId() 一致
     */
    @JvmStatic
    fun getStockCode(bean: OptHotStockResponse.HotStocksBean): String =
        (bean.market ?: "").lowercase() + (bean.symbol ?: "")
}
