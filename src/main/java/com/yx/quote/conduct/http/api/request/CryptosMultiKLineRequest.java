/*
 * Names several coin symbols with one candle type and count. It has no constructor or setters, so
 * the class itself never moves these fields off their null and 0 defaults.
 */
package com.yx.quote.conduct.http.api.request;

import java.util.List;

/**
 * Asks for the candles of several coins.
 */
public class CryptosMultiKLineRequest {
    private List<String> symbols;
    private String type;
    private int count;

    public List<String> getSymbols() {
        return symbols;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
