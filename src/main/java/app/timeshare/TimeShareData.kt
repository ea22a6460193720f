package app.timeshare

import com.yx.quote.domainmodel.model.Stock
import kline.KLineItem

/**
 * The day candles the day time-share popup steps through, the one to open at ([index]), the
 * stock and its price decimals.
 */
data class TimeShareData(
    val nodes: List<KLineItem>,
    val index: Int,
    val stock: Stock?,
    val priceBase: Int,
)
