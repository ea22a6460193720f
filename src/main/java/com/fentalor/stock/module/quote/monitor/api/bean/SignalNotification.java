package com.fentalor.stock.module.quote.monitor.api.bean;

/**
 * One triggered signal: which (signalId, signalName) on which stock (stockCode is market + code,
 * e.g. "hk00700"), when (unixTime, ms), its direction colour (positive up, negative down) and its
 * figures as SignalData JSON (describe).
 */
public class SignalNotification {
    private int signalId;
    private String signalName;
    private String stockCode;
    private String stockName;
    private long unixTime;
    private int color;
    private String describe;

    public int getSignalId() {
        return signalId;
    }

    public String getSignalName() {
        return signalName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public long getUnixTime() {
        return unixTime;
    }

    public int getColor() {
        return color;
    }

    public String getDescribe() {
        return describe;
    }
}
