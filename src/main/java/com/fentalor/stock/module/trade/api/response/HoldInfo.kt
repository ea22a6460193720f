package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * One holding. Server fields as received; fields ending in Local are filled on the client from
 * quotes (app.trade.asset.applyQuote) and the card it belongs to.
 */
@Keep
class HoldInfo {
    var market: String? = null
    var symbol: String? = null
    var symbolName: String? = null
    var currency: String? = null
    var latestPrice: String? = null
    var costPrice: Double? = null
    var currentAmount: Double? = null
    var enableAmount: Double? = null
    var preAmount: Double? = null
    var multiplier: String? = null
    var marketValue: Double? = null
    var marketValueRaw: Double? = null
    var preMarketValue: Double? = null
    var holdingBalance: Double? = null
    var holdingBalancePercent: Double? = null
    var clearProfit: String? = null
    var todayDeltaIn: Double? = null
    var todayDeltaOut: Double? = null
    var todayProfitVar: Double? = null
    var holdProfitVar: Double? = null
    var todayProfitDBShow: Boolean? = null
    var todayProfitDB: String? = null
    var todayProfitPercent: String? = null

    var todayProfitLocal: Double? = null
    var todayProfitPercentLocal: Double? = null
    var holdingBalanceExchangeLocal: Double? = null
    var preMarketValueLocal: Double? = null
    var absMarketValueLocal: Double? = null
    var appCardTypeLocal: Int? = null
    var canShowOPLocal: Boolean = true
    var quoteLevelLocal: Int = -1

    /**
     * 0 regular session, 1 pre-market, 2 after-hours (from the last quote).
     */
    var sessionTypeLocal: Int = 0

    val isBefore: Boolean get() = sessionTypeLocal == 1
    val isAfter: Boolean get() = sessionTypeLocal == 2

    /**
     * The market as a stock id takes it; a holding without one counts as HK, like the order rows.
     */
    val stockMarket: String get() = market?.uppercase() ?: "HK"
}
