package com.yx.quote.conduct.http.api.request;

/**
 * Asks for the depth curve of a security at a quote level.
 */
public class DepthChartRequest {
    private String market;
    private String code;
    private int level;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public DepthChartRequest(String market, String code, int level) {
        this.market = market;
        this.code = code;
        this.level = level;
    }
}
