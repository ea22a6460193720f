/*
 * Holds the ADR/H counterpart of a share as read-only fields: the linked security, its price with
 * change and rate, the conversion price, the relative change, and a time. StockData reaches it
 * through getADRH_stock_data.
 */
package com.yx.quote.domainmodel.model.quote.data.secu.bean;

import com.yx.quote.domainmodel.model.Stock;

/**
 * The ADR/H counterpart of a share: its price, the conversion price and the relative net change.
 */
public class ADRHStockData {
    private Stock stock;
    private int price_base;
    private double now;
    private double change;
    private double roc;
    private double conv_price;
    /**
     * The relative change comes as a net value and as a rate value. Nothing here derives one from
     * the other or from conv_price.
     */
    private double rela_netchng;
    private double rela_pctchng;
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

    public double getConv_price() {
        return conv_price;
    }

    public double getRela_netchng() {
        return rela_netchng;
    }

    public double getRela_pctchng() {
        return rela_pctchng;
    }

    public long getTime() {
        return time;
    }
}
