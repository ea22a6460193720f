package quotechecks

import com.fentalor.stock.module.quote.view.stockdetail.GoldValueView
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * Which optional blocks the stock quote page shows.
 */
object QuoteChecks {

    /** The gold value tip shows once it has a text. */
    @JvmStatic
    fun shouldShowGoldValue(data: GoldValueView.GoldValueData?): Boolean = !data?.text.isNullOrEmpty()

    /** HK stocks below the full order book (level 3) get the guide to more stalls. */
    @JvmStatic
    fun shouldShowStallGuide(stock: Stock?): Boolean =
        stock != null && stock.isHKStock && SingleManager.getUserInfo().getQuotePermission("hk") < 3

    /** US stocks of users without the LV2 subscription (extend status bit 2) get the deposit guide. */
    @JvmStatic
    fun shouldShowDepositGuide(stock: Stock?): Boolean =
        stock != null && stock.isUSStock && SingleManager.getUserInfo().extendStatus and 2 == 0

    /** The account guide is for stocks that can be traded, not for indexes. */
    @JvmStatic
    fun shouldShowAccountGuide(info: QuoteInfo?): Boolean = info?.stock?.isStandStock() == true
}
