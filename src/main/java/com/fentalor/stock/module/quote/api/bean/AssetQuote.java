package com.fentalor.stock.module.quote.api.bean;

/**
 * An underlying with its quote and how many derivatives it has.
 */
public class AssetQuote extends AssetBase {
    private int priceBase;
    private double now;
    private int count;

    public int getPriceBase() {
        return priceBase;
    }

    public double getNow() {
        return now;
    }

    public int getCount() {
        return count;
    }
}
