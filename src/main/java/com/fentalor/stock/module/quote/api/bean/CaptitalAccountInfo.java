package com.fentalor.stock.module.quote.api.bean;

/**
 * The cash usable for IPO subscriptions.
 */
public class CaptitalAccountInfo {
    private String yxIpoBalance;

    public String getYxIpoBalance() {
        return yxIpoBalance;
    }
}
