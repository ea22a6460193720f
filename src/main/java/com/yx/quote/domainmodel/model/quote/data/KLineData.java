/*
 * Holds one candle of a K-line series as read-only fields with getters: time, open, high, low,
 * close, previous close, volume, amount and turnover rate.
 */
package com.yx.quote.domainmodel.model.quote.data;

/**
 * One candle; time is yyyyMMddHHmm (daily candles at 0000).
 */
public class KLineData {
    /**
     * The digits run from year down to minute, so comparing two time values as plain numbers
     * orders candles the same way as comparing their times.
     */
    private long time;
    private double open;
    private double high;
    private double low;
    private double close;
    private double pclose;
    private long volume;
    private double amount;
    private double turnover_rate;

    public long getTime() {
        return time;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public double getPclose() {
        return pclose;
    }

    public long getVolume() {
        return volume;
    }

    public double getAmount() {
        return amount;
    }

    public double getTurnover_rate() {
        return turnover_rate;
    }
}
