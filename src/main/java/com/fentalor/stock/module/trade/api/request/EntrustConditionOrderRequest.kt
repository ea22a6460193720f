package com.fentalor.stock.module.trade.api.request

import androidx.annotation.Keep

/**
 * Body of condition-order and custom smart-order create/replace. TradeLoader fills it
 * positionally; null values are not sent. For smart orders conditionType carries the smart type,
 * conditionValue/conditionValueType the trigger (1 percent, 2 price), priceType the entrust price
 * type and id the order being replaced.
 */
@Keep
data class EntrustConditionOrderRequest(
    val conditionPrice: Double?,
    val conditionType: String?,
    val conditionValue: String?,
    val conditionValueType: Int?,
    val entrustPrice: Double?,
    val entrustProp: String?,
    val entrustQty: Long,
    val entrustSide: String?,
    val expireType: String?,
    val market: String?,
    val marketPrice: String?,
    val orderExpiryDate: String?,
    val orderValidity: String?,
    val priceType: String?,
    val limitPrice: Double?,
    val symbol: String?,
    val id: String?,
    val tradePeriod: String?
)
