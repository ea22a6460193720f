/*
 * Holds a related security with its price snapshot as read-only fields.
 * QuoteData.getRelativeStockData returns it, through SecuData, from whichever kind-specific part a
 * quote carries.
 */
package com.yx.quote.domainmodel.model.quote.data.secu.bean;

import com.yx.quote.domainmodel.model.Stock;

/**
 * The security a quote relates to, with its price.
 */
public class RelativeStockData {
    private Stock stock;
    private int price_base;
    private double now;
    private double change;
    private double roc;

    public Stock getStock() {
        return stock;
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
}
