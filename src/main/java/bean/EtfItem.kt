package bean

import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * One ETF under its category on the ETF page.
 */
class EtfItem(val etfCategoryName: String, val etfCategoryCode: String, quote: QuoteInfo) {
    val etfName: String = quote.stock?.name ?: ""
    val etfCode: String = quote.stock?.code ?: ""
}
