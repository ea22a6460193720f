/*
 * Extension function that returns an allocate account's fund account string.
 */
package com.fentalor.stock.module.trade.api.response

fun FundAllocateInfoResponse.FundAllocateAccount.extractFundAccount(): String {
    return fundAccount
}
