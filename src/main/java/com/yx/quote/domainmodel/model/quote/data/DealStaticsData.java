package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Trade statistics of a day by price: how much traded at each price, bought, sold and neutral.
 */
public class DealStaticsData {
    public long totalBidCount;
    public long totalAskCount;
    public long totalBothCount;
    public long totalTradeVol;
    public List<PriceData> priceData;

    public List<PriceData> getPriceData() {
        return priceData;
    }

    /**
     * The volume traded at one price (tradePrice, priceBase decimals): bought, sold, in all, and its
     * share of the day's volume (rate, percent).
     */
    public static class PriceData {
        public int priceBase;
        public double tradePrice;
        public long bidSize;
        public long askSize;
        public long volume;
        public double rate;
    }
}
