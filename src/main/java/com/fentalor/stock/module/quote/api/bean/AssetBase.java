/*
 * Holds a security's market, symbol, name and roc behind getters only; AssetFinancial and
 * AssetQuote extend it.
 */
package com.fentalor.stock.module.quote.api.bean;

/**
 * A security named in a derivative summary.
 */
public class AssetBase {
    private String market;
    private String symbol;
    private String name;
    private double roc;

    public String getMarket() {
        return market;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public double getRoc() {
        return roc;
    }
}
