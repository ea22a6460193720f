/*
 * Carries one row of an option chain as read-only fields: the contract's identity and terms, its
 * live quote, volume, open interest, implied volatility, turnover and best bid and ask. Only
 * getters are shown, so a field that is never set keeps its Java default (null, 0 or false).
 */
package com.yx.quote.domainmodel.model.quote.data;

/**
 * One option of a chain with its quote, turnover (amount) and best bid/ask; isCaFlag marks a
 * contract adjusted for a corporate action, listed beside the standard one at the same strike.
 */
public class OptionChainData {
    private String market;
    private String code;
    private String name;
    private double strikePrice;
    private long maturityDate;
    private int price_base;
    private double now;
    /**
     * change is the absolute move of now, and roc is the same move as a rate; nothing in this
     * class derives one from the other.
     */
    private double change;
    private double roc;
    private long volume;
    private long openInterest;
    private double impliedVolatility;
    /**
     * Two rows can share a strike and maturity and differ only in this flag, so group or look up
     * rows by strike together with caFlag, not by strike alone.
     */
    private boolean caFlag;
    private double amount;
    private double askPrice;
    /**
     * askSize and bidSize are longs while askPrice and bidPrice are doubles, the same pairing
     * PositionItem uses for its levels.
     */
    private long askSize;
    private double bidPrice;
    private long bidSize;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public long getMaturityDate() {
        return maturityDate;
    }

    public int getPrice_base() {
        return price_base;
    }

    public double getNow() {
        return now;
    }

    public double getChange() {
        return change;
    }

    public double getRoc() {
        return roc;
    }

    public long getVolume() {
        return volume;
    }

    public long getOpenInterest() {
        return openInterest;
    }

    public double getImpliedVolatility() {
        return impliedVolatility;
    }

    public boolean isCaFlag() {
        return caFlag;
    }

    public double getAmount() {
        return amount;
    }

    public double getAskPrice() {
        return askPrice;
    }

    public long getAskSize() {
        return askSize;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public long getBidSize() {
        return bidSize;
    }
}
