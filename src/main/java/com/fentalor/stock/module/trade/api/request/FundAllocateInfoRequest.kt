package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * moneyType: 0 CNY, 1 USD, 2 HKD.
 */
@Keep
data class FundAllocateInfoRequest(val moneyType: Int)
