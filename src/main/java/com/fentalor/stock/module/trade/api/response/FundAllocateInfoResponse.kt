package com.fentalor.stock.module.trade.api.response

import androidx.annotation.Keep

/**
 * The user's fund accounts that can take part in a transfer in one currency.
 */
@Keep
class FundAllocateInfoResponse {
    var list: MutableList<FundAllocateAccount> = mutableListOf()

    /**
     * assetProp is the account type ("M" margin); withdrawBalance the amount that may go out.
     */
    @Keep
    class FundAllocateAccount {
        var fundAccount: String = ""
        var assetProp: String? = null
        var withdrawBalance: String = ""
        var isCrypto: Boolean = false
    }
}
