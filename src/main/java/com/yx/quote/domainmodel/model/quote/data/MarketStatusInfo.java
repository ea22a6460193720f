package com.yx.quote.domainmodel.model.quote.data;

/**
 * The trading state of a security's market: status code and the market time (yyyyMMddHHmmssSSS).
 */
public class MarketStatusInfo {
    private int status;
    private long time;

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }
}
