package com.fentalor.stock.module.quote.api.response;

/**
 * The day's net capital flow into bull and bear contracts.
 */
public class WarrantCapflow {
    private int priceBase;
    private double bullNetInflow;
    private double bearNetInflow;

    public int getPriceBase() {
        return priceBase;
    }

    public double getBullNetInflow() {
        return bullNetInflow;
    }

    public double getBearNetInflow() {
        return bearNetInflow;
    }
}
