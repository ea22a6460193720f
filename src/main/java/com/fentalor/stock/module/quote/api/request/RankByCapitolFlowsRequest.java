package com.fentalor.stock.module.quote.api.request;

/**
 * Asks for a page of the Stock Connect capital-flow rank of a day (tradeDate, ms): northbound or
 * southbound, by market, sorted by sortField ascending or not.
 */
public class RankByCapitolFlowsRequest {
    private boolean north;
    private String market;
    private long tradeDate;
    private int start;
    private int count;
    private Integer sortField;
    private boolean asc;

    public boolean isNorth() {
        return north;
    }

    public String getMarket() {
        return market;
    }

    public long getTradeDate() {
        return tradeDate;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public Integer getSortField() {
        return sortField;
    }

    public boolean isAsc() {
        return asc;
    }

    public RankByCapitolFlowsRequest(boolean north, String market, long tradeDate, int start, int count, Integer sortField, boolean asc) {
        this.north = north;
        this.market = market;
        this.tradeDate = tradeDate;
        this.start = start;
        this.count = count;
        this.sortField = sortField;
        this.asc = asc;
    }
}
