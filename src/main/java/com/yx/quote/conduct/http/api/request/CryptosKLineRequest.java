package com.yx.quote.conduct.http.api.request;

/**
 * Asks for the candles of a coin.
 */
public class CryptosKLineRequest {
    private String symbol;
    private String type;
    private int count;

    public String getSymbol() {
        return symbol;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
