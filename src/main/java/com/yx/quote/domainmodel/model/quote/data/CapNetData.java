package com.yx.quote.domainmodel.model.quote.data;

/**
 * The net capital inflow of one day (time yyyyMMdd).
 */
public class CapNetData {
    private long time;
    private double netin;

    public long getTime() {
        return time;
    }

    public double getNetin() {
        return netin;
    }
}
