package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Chip (holding cost) distribution, one ListData per trading day.
 */
public class ChipDistributionData {
    private List<ListData> list;

    public List<ListData> getList() {
        return list;
    }

    /**
     * One day's distribution: the volume held at each price (column), its price and volume bounds,
     * and the derived figures: average cost, winner rate (share held at a profit), support and
     * pressure prices, the 90% and 70% concentration ranges and how much the two overlap.
     */
    public static class ListData {
        private long tradeDay;
        private int priceBase;
        private double close;
        private double maxPrice;
        private double minPrice;
        private long maxVol;
        private long minVol;
        private double avgCost;
        private double winnerRate;
        private double supPosition;
        private double pressPosition;
        private double chipCoincidence;
        private boolean ipo_flag;
        private int trading_status;
        private Range ninetyPer;
        private Range seventyPer;
        private List<ColumnData> column;

        public long getTradeDay() {
            return tradeDay;
        }

        public int getPriceBase() {
            return priceBase;
        }

        public double getClose() {
            return close;
        }

        public double getMaxPrice() {
            return maxPrice;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public long getMaxVol() {
            return maxVol;
        }

        public long getMinVol() {
            return minVol;
        }

        public double getAvgCost() {
            return avgCost;
        }

        public double getWinnerRate() {
            return winnerRate;
        }

        public double getSupPosition() {
            return supPosition;
        }

        public double getPressPosition() {
            return pressPosition;
        }

        public double getChipCoincidence() {
            return chipCoincidence;
        }

        public boolean isIpo_flag() {
            return ipo_flag;
        }

        public int getTrading_status() {
            return trading_status;
        }

        public Range getNinetyPer() {
            return ninetyPer;
        }

        public Range getSeventyPer() {
            return seventyPer;
        }

        public List<ColumnData> getColumn() {
            return column;
        }
    }

    /**
     * A price range holding the given share of all chips.
     */
    public static class Range {
        private double beginPrice;
        private double endPrice;
        private double percent;

        public double getBeginPrice() {
            return beginPrice;
        }

        public double getEndPrice() {
            return endPrice;
        }
    }

    /**
     * The volume held at one price.
     */
    public static class ColumnData {
        private double price;
        private long vol;

        public double getPrice() {
            return price;
        }

        public long getVol() {
            return vol;
        }
    }
}
