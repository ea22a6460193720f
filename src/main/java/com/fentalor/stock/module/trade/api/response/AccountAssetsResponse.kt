package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * Assets and holdings of one market's account. marketLocal is the market the page asked for;
 * the totals ending in Local are recomputed from quotes once fetchQuoteDataFlagLocal is set.
 */
@Keep
class AccountAssetsResponse {
    var currency: String? = null
    var asset: String? = null
    var cashBalance: String? = null
    var availableBalance: String? = null
    var frozenBalance: String? = null
    var withdrawBalance: String? = null
    var debitBalance: String? = null
    var purchasePower: String? = null
    var marketValue: String? = null
    var holdInfos: MutableList<HoldInfo>? = null

    var marketLocal: String? = null
    var fetchQuoteDataFlagLocal: Boolean = false
    var totalAssetLocal: String? = null
    var totalHoldingBalanceLocal: String? = null
    var totalTodayProfitLocal: String? = null
}
