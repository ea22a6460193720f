/*
 * Holds a crypto coin's quote as plain values read through getters, plus its trading steps in a
 * nested QuoteBasic. Every amount is a double because coin quantities and prices can be
 * fractional.
 */
package com.yx.quote.domainmodel.model.quote.data;

/**
 * The quote of a crypto coin.
 */
public class CryptosQuoteData {
    private double now;
    private double change;
    private double roc;
    private double high;
    private double low;
    private double open;
    private double pclose;
    /**
     * A double rather than a long, since traded coin quantities can be fractional.
     */
    private double volume;
    private double amount;
    private long time;
    /**
     * May be null when the server sends no trading steps.
     */
    private QuoteBasic quoteBasic;

    public double getNow() {
        return now;
    }

    public double getChange() {
        return change;
    }

    public double getRoc() {
        return roc;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getOpen() {
        return open;
    }

    public double getPclose() {
        return pclose;
    }

    public double getVolume() {
        return volume;
    }

    public double getAmount() {
        return amount;
    }

    public long getTime() {
        return time;
    }

    public QuoteBasic getQuoteBasic() {
        return quoteBasic;
    }

    /**
     * Trading steps of a coin: price tick and quantity step, as decimal strings.
     */
    public static class QuoteBasic {
        /**
         * Kept as strings, since a double cannot hold a step such as 0.01 exactly.
         */
        private String tickSize;
        private String stepSize;

        public String getTickSize() {
            return tickSize;
        }

        public String getStepSize() {
            return stepSize;
        }
    }
}
