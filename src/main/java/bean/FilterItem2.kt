package bean

/**
 * An ETF category header on the ETF page; tapping it opens the category's ranking.
 */
data class FilterItem2(val market: String?, val etfName: String, val etfCode: String)
