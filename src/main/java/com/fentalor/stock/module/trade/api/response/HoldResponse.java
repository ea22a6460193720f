package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

/**
 * A single holding: the chart draws its cost price line.
 */
@Keep
public class HoldResponse {
    public String stockCode;
    public String costPrice;
    public String currentAmount;
}
