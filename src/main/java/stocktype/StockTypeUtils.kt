/*
 * Decides whether to hide the quote header. The decision combines the stock's type with the
 * signed-in user's permission level for US index quotes.
 */
package stocktype

import app.quote.isUsIndex
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock

object StockTypeUtils {

    /**
     * 美股指数且用户的美股指数行情权限低于 2 时不显示行情头部
     */
    @JvmStatic
    fun shouldHideQuoteHeader(stock: Stock?): Boolean =
        isUsIndex(stock) && SingleManager.getUserInfo().getUSIndexQuotePermission() < 2
}
