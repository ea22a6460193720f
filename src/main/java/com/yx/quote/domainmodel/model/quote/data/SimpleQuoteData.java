/*
 * Holds an extended-hours quote as read-only fields: last price, change and rate, the session high
 * and low, volume, amount and time. It keeps no previous close, so change can't be recomputed from
 * these fields alone.
 */
package com.yx.quote.domainmodel.model.quote.data;

/**
 * The US pre/after-hours quote.
 */
public class SimpleQuoteData {
    private double now;
    private double change;
    private double roc;
    private double high;
    private double low;
    private long volume;
    private double amount;
    private long time;

    public double getNow() {
        return now;
    }

    public double getChange() {
        return change;
    }

    public double getRoc() {
        return roc;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public long getVolume() {
        return volume;
    }

    public long getTime() {
        return time;
    }

    public double getAmount() {
        return amount;
    }
}
