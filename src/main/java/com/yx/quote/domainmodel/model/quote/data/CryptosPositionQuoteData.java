package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * The order book levels of a crypto coin, best first.
 */
public class CryptosPositionQuoteData {
    private List<CryptosPositionItem> position_list;

    public List<CryptosPositionItem> getPosition_list() {
        return position_list;
    }

    /**
     * One level: bid and ask price with their (fractional) quantities.
     */
    public static class CryptosPositionItem {
        private double bid_price;
        private double bid_size;
        private double ask_price;
        private double ask_size;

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
    }
}
