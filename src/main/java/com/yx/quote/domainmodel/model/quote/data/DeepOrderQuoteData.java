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
     * One row of the depth book: its bid and ask side (either may be null) and the price decimals.
     */
    public static class DeepOrder {
        private int priceBase;
        private Level bid;
        private Level ask;

        public int getPriceBase() {
            return priceBase;
        }

        public Level getBid() {
            return bid;
        }

        public Level getAsk() {
            return ask;
        }
    }

    /**
     * One side of a row: its price and the size there.
     */
    public static class Level {
        private Double price;
        private Long size;

        public Double getPrice() {
            return price;
        }

        public Long getSize() {
            return size;
        }
    }
}
