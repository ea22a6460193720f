package com.fentalor.stock.module.quote.api.request;

/**
 * Asks for a page of the stocks near the foreign holding limit of a market.
 */
public class UpperLimitWarnRequest {
    public String market;
    public String offset;
    public int count;

    public UpperLimitWarnRequest(String market, String offset, int count) {
        this.market = market;
        this.offset = offset;
        this.count = count;
    }
}
