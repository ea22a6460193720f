package com.fentalor.stock.module.quote.monitor.api.request;

/**
 * Asks for the latest signals of a market (hk, us or hs), within scope (0 the whole market,
 * 1 the watchlist, 2 holdings), count from offset.
 */
public class SignalListRequestBody {
    private String market;
    private int scope;
    private int offset;
    private int count;

    public String getMarket() {
        return market;
    }

    public int getScope() {
        return scope;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public SignalListRequestBody(String market, int scope, int offset, int count) {
        this.market = market;
        this.scope = scope;
        this.offset = offset;
        this.count = count;
    }
}
