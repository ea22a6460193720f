package com.fentalor.stock.module.quote.api.bean;

/**
 * A recommended new listing: the stock and its subscription end (yyyyMMdd).
 */
public class RecommendNewStock {
    private String market;
    private String code;
    private String name;
    private String endDate;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEndDate() {
        return endDate;
    }
}
