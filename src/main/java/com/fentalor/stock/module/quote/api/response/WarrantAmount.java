package com.fentalor.stock.module.quote.api.response;

/**
 * The day's warrant and CBBC turnover: total, bull and bear side, and the share of the market.
 */
public class WarrantAmount {
    private int priceBase;
    private double amount;
    private double bullAmount;
    private double bearAmount;
    private double ratio;

    public int getPriceBase() {
        return priceBase;
    }

    public double getAmount() {
        return amount;
    }

    public double getRatio() {
        return ratio;
    }
}
