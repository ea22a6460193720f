package com.fentalor.stock.module.quote.api.request;

/**
 * Asks for the recent trading days of a market: count days up to day (yyyyMMdd, empty for today);
 * type 2 the HK Stock Connect calendar, 0 the market's own.
 */
public class TradeDayRequest {
    public String market;
    public String day;
    public int count;
    public int type;

    public TradeDayRequest(String market, int type) {
        this.market = market;
        this.day = "";
        this.count = 32;
        this.type = type;
    }
}
