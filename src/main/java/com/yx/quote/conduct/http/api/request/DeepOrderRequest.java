package com.yx.quote.conduct.http.api.request;

/**
 * Asks for the depth order book of a security: level is the quote level, noHK whether HK
 * exchange data is excluded.
 */
public class DeepOrderRequest {
    private String market;
    private String code;
    private int level;
    private boolean noHK;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public DeepOrderRequest(String market, String code, int level, boolean noHK) {
        this.market = market;
        this.code = code;
        this.level = level;
        this.noHK = noHK;
    }
}
