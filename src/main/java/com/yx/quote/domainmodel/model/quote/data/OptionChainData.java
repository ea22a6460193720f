package com.yx.quote.domainmodel.model.quote.data;

/**
 * One option of a chain with its quote; isCaFlag marks an in-the-money (call above / put below)
 * contract.
 */
public class OptionChainData {
    private String market;
    private String code;
    private String name;
    private double strikePrice;
    private long maturityDate;
    private int price_base;
    private double now;
    private double change;
    private double roc;
    private long volume;
    private long openInterest;
    private double impliedVolatility;
    private boolean caFlag;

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
}
