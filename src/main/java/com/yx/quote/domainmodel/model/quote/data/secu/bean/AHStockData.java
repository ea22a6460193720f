/*
 * Holds the other listing of an A/H share as read-only fields: the linked security, its price
 * base, price, change, rate, premium and a time. StockData reaches it through getAH_stock_data.
 */
package com.yx.quote.domainmodel.model.quote.data.secu.bean;

import com.yx.quote.domainmodel.model.Stock;

/**
 * The other listing of an A/H dual-listed share, with the premium between the two.
 */
public class AHStockData {
    private Stock stock;
    private int price_base;
    private double now;
    private double change;
    private double roc;
    private double premium;
    private long time;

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

    public double getPremium() {
        return premium;
    }

    public long getTime() {
        return time;
    }
}
