package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Common part of a financial statement: its period end date ("yyyy-MM-dd HH:mm:ss") and currency.
 */
public class BaseFinance {
    private String endDate;
    private String currencyName;
    private int currencyType;

    public String getEndDate() {
        return endDate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getCurrencyType() {
        return currencyType;
    }
}
