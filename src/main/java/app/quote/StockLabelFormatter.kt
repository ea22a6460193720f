package app.quote

import com.yx.quote.domainmodel.model.Stock
import java.util.Locale

/**
 * A stock's short label: its code and upper-case market, e.g. "00700.HK".
 */
object StockLabelFormatter {

    fun format(stock: Stock): String = "${stock.code ?: ""}.${(stock.market ?: "").uppercase(Locale.US)}"
}
