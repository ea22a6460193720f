package com.fentalor.stock.module.quote.api.response;

import java.util.Locale;

/**
 * The day's Stock Connect flows: the total and the Shanghai and Shenzhen links (amounts scaled by
 * 10^priceBase, in yuan), their share of the daily quota (ratio, percent) and the time.
 */
public class ScmCapitalFlowsResponse {
    private String time;
    private int priceBase;
    private long totalAmount;
    private long shAmount;
    private long szAmount;
    private double shRatio;
    private double szRatio;

    public String getTime() {
        return time;
    }

    public int getPriceBase() {
        return priceBase;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public long getShAmount() {
        return shAmount;
    }

    public long getSzAmount() {
        return szAmount;
    }

    public double getValue(long amount) {
        return amount / Math.pow(10, priceBase);
    }

    public int getTextColor(double value) {
        return com.fentalor.stock.utils.YxUtils.getPriceColorForApp(value);
    }

    /**
     * An amount in 亿 (100 million) with two decimals and its sign.
     */
    private String format(long amount) {
        return String.format(Locale.ENGLISH, "%+.2f亿", getValue(amount) / 1e8);
    }

    public String getTotalAmount_2() {
        return format(totalAmount);
    }

    public String getSHAmount() {
        return format(shAmount);
    }

    public String getSZAmount() {
        return format(szAmount);
    }

    public String getSHRatio() {
        return String.format(Locale.ENGLISH, "%.2f%%", shRatio);
    }

    public String getSZRatio() {
        return String.format(Locale.ENGLISH, "%.2f%%", szRatio);
    }
}
