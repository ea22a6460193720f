package trade.order

import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * The order screen, as OrderPresenter drives it.
 */
interface ITradeOrderView {

    /** 行情快照或推送到达；[isFirst] 为请求返回的首个快照 */
    fun onQuoteUpdated(info: QuoteInfo?, isFirst: Boolean)

    /** 一轮行情处理结束（包括出错或股票无效），界面不再等待 */
    fun onQuoteUpdated()

    /** 盘口（level 2）行情 */
    fun updateRealtimeQuote(info: QuoteInfo?)

    /** 期货行情 */
    fun updateFutuQuote(info: QuoteInfo?)

    /** 改单可改数量范围；查询失败时三个数量均为 -1 */
    fun setModifyRange(range: ModifyRangeResponse?)

    /** 融资比例，null 表示没有 */
    fun updateMargin(ratio: MarginRatio?)

    /** 可买可卖数量，null 表示查询失败 */
    fun onTradeQuantity(quantity: TradeQuantityResponse?)

    fun onTradeStatusUpdated()

    fun onSpreadTableLoaded()

    /** 价差表变化后重新计算价格步长 */
    fun updatePriceRegex()

    /** 暗盘股票列表，先于它们的行情到达 */
    fun updateGreyStocks(stockIds: List<StockID>)

    /** 委托已受理（[tradeType] 为下单时的交易类型），先于 onOrderSuccess */
    fun onEntrustSuccess(tradeType: Int)

    /** 下单成功 */
    fun onOrderSuccess()
}
