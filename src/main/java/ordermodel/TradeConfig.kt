/*
 * Holds the order screen's prefill values and passes them through a Parcel. writeToParcel writes
 * the properties in a fixed order, and the private Parcel constructor, reached through the CREATOR
 * companion, reads them back in that order. Three properties, conditionLabel, limitFlag and note,
 * have no storage of their own: they read and write priceType, conditionValueType and
 * conditionValue. Non-null strings start empty and numbers start at zero.
 */
package ordermodel

import android.os.Parcel
import android.os.Parcelable

/**
 * Values that prefill the order screen when an order is placed again or edited from an order
 * list. [orderId] is set only when an existing order is edited.
 */
class TradeConfig() : Parcelable {
    var market: String? = null
    var symbol: String = ""
    /** 委托类型 */
    var entrustProp: String = ""
    var conditionType: String = ""
    var entrustQty: Long = 0L
    var entrustPrice: String? = null
    var orderValidity: String? = null
    var orderExpiryDate: String = ""
    var priceType: String? = null
    /** 1 表示 conditionValue 为百分比 */
    var conditionValueType: String? = null
    var conditionValue: String? = null
    var highestPrice: String? = null
    var marketPrice: String? = null
    var orderId: String? = null
    /** 条件单的委托价、止损价与限价，0 表示未设置 */
    var price: Double = 0.0
    var stopPrice: Double = 0.0
    var limitPrice: Double = 0.0
    /** 智能单触发条件的标签: the price type's code, which the order lists give as [priceType] */
    var conditionLabel: String? by ::priceType
    /** The smart order's trigger type and value, which the order lists give as [conditionValueType] and [conditionValue] */
    var limitFlag: String? by ::conditionValueType
    /**
     * Like conditionLabel and limitFlag, this is only an alias. Reading note gives conditionValue,
     * and assigning note overwrites conditionValue, so the two can never hold different values.
     */
    var note: String? by ::conditionValue
    var displayName: String? = null
    /** 快捷卖出带来的交易密码校验值，非空时不读持仓成本 */
    var tradePassword2fa: String? = null
    var historyHighPrice: String? = null
    /** 非空时持仓成本取 [costPriceText] */
    var defaultPrice: String? = null
    var costPriceText: String? = null

    /**
     * Must read in the order writeToParcel writes. readString can return null, so the non-null
     * properties use orEmpty: a null symbol, for example, comes back as the empty string.
     */
    private constructor(parcel: Parcel) : this() {
        market = parcel.readString()
        symbol = parcel.readString().orEmpty()
        entrustProp = parcel.readString().orEmpty()
        conditionType = parcel.readString().orEmpty()
        entrustQty = parcel.readLong()
        entrustPrice = parcel.readString()
        orderValidity = parcel.readString()
        orderExpiryDate = parcel.readString().orEmpty()
        priceType = parcel.readString()
        conditionValueType = parcel.readString()
        conditionValue = parcel.readString()
        highestPrice = parcel.readString()
        marketPrice = parcel.readString()
        orderId = parcel.readString()
        price = parcel.readDouble()
        stopPrice = parcel.readDouble()
        limitPrice = parcel.readDouble()
        // These three reads assign priceType, conditionValueType and conditionValue a second time,
        // with the same values already read above. Removing them without removing the matching
        // writes would shift every later field.
        conditionLabel = parcel.readString()
        limitFlag = parcel.readString()
        note = parcel.readString()
        displayName = parcel.readString()
        tradePassword2fa = parcel.readString()
        historyHighPrice = parcel.readString()
        defaultPrice = parcel.readString()
        costPriceText = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(market)
        dest.writeString(symbol)
        dest.writeString(entrustProp)
        dest.writeString(conditionType)
        dest.writeLong(entrustQty)
        dest.writeString(entrustPrice)
        dest.writeString(orderValidity)
        dest.writeString(orderExpiryDate)
        dest.writeString(priceType)
        dest.writeString(conditionValueType)
        dest.writeString(conditionValue)
        dest.writeString(highestPrice)
        dest.writeString(marketPrice)
        dest.writeString(orderId)
        dest.writeDouble(price)
        dest.writeDouble(stopPrice)
        dest.writeDouble(limitPrice)
        // The aliases are written again after their backing fields. Writer and reader must both
        // keep these duplicate copies at these exact positions.
        dest.writeString(conditionLabel)
        dest.writeString(limitFlag)
        dest.writeString(note)
        dest.writeString(displayName)
        dest.writeString(tradePassword2fa)
        dest.writeString(historyHighPrice)
        dest.writeString(defaultPrice)
        dest.writeString(costPriceText)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR becomes the static CREATOR field that Android looks up to rebuild
     * a TradeConfig.
     */
    companion object CREATOR : Parcelable.Creator<TradeConfig> {
        override fun createFromParcel(parcel: Parcel): TradeConfig = TradeConfig(parcel)
        override fun newArray(size: Int): Array<TradeConfig?> = arrayOfNulls(size)
    }
}
