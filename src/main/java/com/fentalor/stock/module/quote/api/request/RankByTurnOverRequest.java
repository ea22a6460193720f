/*
 * Carries the parameters of one turnover-rank page request; the constructor sets every field, and
 * there are no setters, so a request can't change after it is built.
 */
package com.fentalor.stock.module.quote.api.request;

/**
 * Asks for a page of the Stock Connect turnover rank of a day (tradeDate, ms).
 */
public class RankByTurnOverRequest {
    private boolean north;
    private String market;
    /**
     * A boxed Long, unlike the long trade date in the capital-flow rank request, so null can be
     * passed here.
     */
    private Long tradeDate;
    private int offset;
    private int count;

    public boolean isNorth() {
        return north;
    }

    public String getMarket() {
        return market;
    }

    public Long getTradeDate() {
        return tradeDate;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public RankByTurnOverRequest(boolean north, String market, Long tradeDate, int offset, int count) {
        this.north = north;
        this.market = market;
        this.tradeDate = tradeDate;
        this.offset = offset;
        this.count = count;
    }
}
