package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * The cumulative depth curve: volume available up to each price.
 */
public class DepthChartQuoteData {
    private List<DepthData> depthDataList;

    public List<DepthData> getDepthDataList() {
        return depthDataList;
    }

    /**
     * One point of the depth curve; type 1 bid, 2 ask.
     */
    public static class DepthData {
        private int type;
        private double price;
        private long volume;

        public int getType() {
            return type;
        }

        public double getPrice() {
            return price;
        }

        public long getVolume() {
            return volume;
        }
    }
}
