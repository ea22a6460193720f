package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Trade statistics of a day by price: how much traded at each price, bought, sold and neutral.
 */
public class DealStaticsData {
    private long totalBidCount;
    private long totalAskCount;
    private long totalBothCount;
    private long totalTradeVol;
    private List<PriceData> priceData;

    public long getTotalBidCount() {
        return totalBidCount;
    }

    public long getTotalAskCount() {
        return totalAskCount;
    }

    public long getTotalBothCount() {
        return totalBothCount;
    }

    public long getTotalTradeVol() {
        return totalTradeVol;
    }

    public List<PriceData> getPriceData() {
        return priceData;
    }

    /**
     * The volume traded at one price.
     */
    public static class PriceData {
        private double price;
        private long bidVol;
        private long askVol;
        private long bothVol;
        private long tradeVol;

        public double getPrice() {
            return price;
        }

        public long getBidVol() {
            return bidVol;
        }

        public long getAskVol() {
            return askVol;
        }

        public long getBothVol() {
            return bothVol;
        }

        public long getTradeVol() {
            return tradeVol;
        }
    }
}
