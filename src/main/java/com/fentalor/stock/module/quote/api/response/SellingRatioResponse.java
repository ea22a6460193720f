package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * A page of the short selling ratio history and where the next page starts.
 */
public class SellingRatioResponse {
    private boolean hasMore;
    private long nextPageRef;
    private List<ItemBean> list;

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextPageRef() {
        return nextPageRef;
    }

    public List<ItemBean> getList() {
        return list;
    }

    /**
     * One day (yyyyMMdd): short sold volume and its ratio of the day's volume (percent).
     */
    public static class ItemBean {
        private long date;
        private long sellVolume;
        private double sellRatio;

        public long getDate() {
            return date;
        }

        public long getSellVolume() {
            return sellVolume;
        }

        public double getSellRatio() {
            return sellRatio;
        }
    }
}
