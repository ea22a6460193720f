package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * The depth order book: the orders at each price level, bid and ask.
 */
public class DeepOrderQuoteData {
    private List<DeepOrder> deepOrderList;

    public List<DeepOrder> getDeepOrderList() {
        return deepOrderList;
    }

    /**
     * One level of the depth book.
     */
    public static class DeepOrder {
        private double bidPrice;
        private long bidVolume;
        private int bidOrderCount;
        private double askPrice;
        private long askVolume;
        private int askOrderCount;

        public double getBidPrice() {
            return bidPrice;
        }

        public double getAskPrice() {
            return askPrice;
        }
    }
}
