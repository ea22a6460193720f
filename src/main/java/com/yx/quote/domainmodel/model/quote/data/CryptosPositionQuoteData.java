/*
 * Holds a crypto coin's order book as a list of levels, each level pairing a bid and an ask. Every
 * price and size is kept both as a double and as the server's formatted string, in separate
 * fields.
 */
package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * The order book levels of a crypto coin, best first.
 */
public class CryptosPositionQuoteData {
    /**
     * Null when the server sent no book; index 0 is the best level.
     */
    private List<CryptosPositionItem> position_list;

    public List<CryptosPositionItem> getPosition_list() {
        return position_list;
    }

    /**
     * One level: bid and ask price with their (fractional) quantities, also as the server formats them.
     */
    public static class CryptosPositionItem {
        /**
         * The sizes are doubles because coin quantities can be fractional; an unset field stays
         * 0.0.
         */
        private double bid_price;
        private double bid_size;
        private double ask_price;
        private double ask_size;
        /**
         * These strings are filled on their own, and nothing here keeps them in step with the
         * double fields above; an unset one stays null.
         */
        private String bid_price_str;
        private String bid_size_str;
        private String ask_price_str;
        private String ask_size_str;

        public double getBid_price() {
            return bid_price;
        }

        public double getBid_size() {
            return bid_size;
        }

        public double getAsk_price() {
            return ask_price;
        }

        public double getAsk_size() {
            return ask_size;
        }

        public String getBid_price_str() {
            return bid_price_str;
        }

        public String getBid_size_str() {
            return bid_size_str;
        }

        public String getAsk_price_str() {
            return ask_price_str;
        }

        public String getAsk_size_str() {
            return ask_size_str;
        }
    }
}
