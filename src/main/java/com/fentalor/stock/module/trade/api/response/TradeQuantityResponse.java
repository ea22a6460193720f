/*
 * Holds the trade quantity limits and purchase power for an order; every value may be null.
 * requestPrice is transient, so Java serialization leaves it out.
 */
package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class TradeQuantityResponse {
    public @Nullable Double  maxBuyQty;
    public @Nullable Double  maxSellQty;
    public @Nullable Double  purchasePower;
    public @Nullable Double  shortPurchasePower;
    public @Nullable Double shortSellQty;//融券卖出数量
    public @Nullable Double shortCloseQty;//融券平仓数量



    public @Nullable transient Double requestPrice;
}
