/*
 * Holds an option's contract terms as read-only fields: the underlying, expiry, multiplier,
 * remaining time, an early-close offset in seconds, the call or put flag, the strike and the
 * exercise style.
 */
package com.yx.quote.domainmodel.model.secu.info;

import com.yx.quote.domainmodel.model.Stock;

/**
 * Contract terms of an option. expDate is yyyyMMddHHmmss...; call_put_flag 1 call, 2 put; exerciseStyle 1 American, 2 European.
 */
public class OptionInfo {
    private Stock relative_stock;
    private long expDate;
    private int multiplier;
    private int remainingTime;
    private long aheadClosedTimeSec;
    /**
     * Compare against 1 and 2. Any other value, including an unset 0, is neither call nor put.
     */
    private int call_put_flag;
    private double strikePrice;
    /**
     * Likewise, 0 here means the style was never set.
     */
    private int exerciseStyle;

    public Stock getRelative_stock() {
        return relative_stock;
    }

    public long getExpDate() {
        return expDate;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public long getAheadClosedTimeSec() {
        return aheadClosedTimeSec;
    }

    public int getCall_put_flag() {
        return call_put_flag;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public int getExerciseStyle() {
        return exerciseStyle;
    }
}
