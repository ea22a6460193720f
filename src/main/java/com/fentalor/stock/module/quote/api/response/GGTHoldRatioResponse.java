package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * A page of the southbound holding ratio history and where the next page starts.
 */
public class GGTHoldRatioResponse {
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
     * One day (yyyyMMdd): shares held through Stock Connect and their ratio (percent).
     */
    public static class ItemBean {
        private long date;
        private long holdVolume;
        private double holdRatio;

        public long getDate() {
            return date;
        }

        public long getHoldVolume() {
            return holdVolume;
        }

        public double getHoldRatio() {
            return holdRatio;
        }
    }
}
