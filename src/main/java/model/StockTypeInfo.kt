package model

/**
 * A watchlist stock's three type codes (Stock.type1/2/3), kept with the stock id in its group.
 */
data class StockTypeInfo(val type1: Int, val type2: Int, val type3: Int)
