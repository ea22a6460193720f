package ordermodel

import java.io.Serializable

/**
 * Values that prefill the order screen when an order is placed again or edited from an order
 * list. [orderId] is set only when an existing order is edited.
 */
class TradeConfig : Serializable {
    var market: String? = null
    var symbol: String? = null
    /** 委托类型 */
    var entrustProp: String? = null
    var conditionType: String? = null
    var entrustQty: Long = 0L
    var entrustPrice: String? = null
    var orderValidity: String? = null
    var orderExpiryDate: String? = null
    var priceType: String? = null
    /** 1 表示 conditionValue 为百分比 */
    var conditionValueType: String? = null
    var conditionValue: String? = null
    var highestPrice: String? = null
    var marketPrice: String? = null
    var orderId: String? = null
}
