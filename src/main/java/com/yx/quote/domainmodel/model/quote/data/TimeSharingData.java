package com.yx.quote.domainmodel.model.quote.data;

/**
 * One minute of a time-sharing chart; time is yyyyMMddHHmm, pclose the previous close it is
 * measured against.
 */
public class TimeSharingData {
    private long time;
    private double price;
    private double avg;
    private double pclose;
    private long volume;
    private double amount;

    public long getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public double getAvg() {
        return avg;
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
}
