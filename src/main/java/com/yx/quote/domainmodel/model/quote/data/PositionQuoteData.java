/*
 * Holds the order book of a quote as a list of levels. Each level pairs a bid price and size with
 * an ask price and size, plus the order counts behind each side.
 */
package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * The order book levels of a quote, best first.
 */
public class PositionQuoteData {
    /**
     * Returned as it is, with no empty list put in its place, so check for null before iterating.
     */
    private List<PositionItem> position_list;

    public List<PositionItem> getPosition_list() {
        return position_list;
    }

    /**
     * One level: bid and ask price with their share counts.
     */
    public static class PositionItem {
        private double bid_price;
        private long bid_size;
        private double ask_price;
        private long ask_size;
        private int bid_order_count;
        private int ask_order_count;

        public double getBid_price() {
            return bid_price;
        }

        public long getBid_size() {
            return bid_size;
        }

        public double getAsk_price() {
            return ask_price;
        }

        public long getAsk_size() {
            return ask_size;
        }

        public int getBid_order_count() {
            return bid_order_count;
        }

        public int getAsk_order_count() {
            return ask_order_count;
        }

        @Override
        public String toString() {
            // For bid 10.5 size 200 and ask 10.6 size 300 this gives "10.5x200 / 10.6x300". The
            // doubles print through Java's default conversion, so a price of 10 shows as 10.0.
            return bid_price + "x" + bid_size + " / " + ask_price + "x" + ask_size;
        }
    }
}
