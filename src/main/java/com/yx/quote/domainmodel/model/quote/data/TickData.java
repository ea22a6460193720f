package com.yx.quote.domainmodel.model.quote.data;

/**
 * One trade; direction 1 buy, 2 sell, 0 neutral; seq orders the trades of a day.
 */
public class TickData {
    private long seq;
    private long time;
    private double price;
    private long volume;
    private int direction;

    public long getSeq() {
        return seq;
    }

    public long getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }

    public int getDirection() {
        return direction;
    }
}
