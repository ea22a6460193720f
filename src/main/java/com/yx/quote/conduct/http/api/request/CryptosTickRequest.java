package com.yx.quote.conduct.http.api.request;

/**
 * Asks for a page of a coin's trades.
 */
public class CryptosTickRequest {
    private String symbol;
    private long seq;
    private int count;

    public String getSymbol() {
        return symbol;
    }

    public long getSeq() {
        return seq;
    }

    public int getCount() {
        return count;
    }
}
