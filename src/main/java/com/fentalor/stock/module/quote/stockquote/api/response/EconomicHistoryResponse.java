package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;

/**
 * One page of a broker's holding history in one stock, newest first: the date ("yyyyMMdd"), the
 * shares held and the change from the day before; nextPageRef asks for the following page.
 */
public class EconomicHistoryResponse {
    private List<HistoryBean> list;
    private String nextPageRef;
    private boolean hasMore;

    public List<HistoryBean> getList() {
        return list;
    }

    public String getNextPageRef() {
        return nextPageRef;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * One day of the holding.
     */
    public static class HistoryBean {
        private String date;
        private long holdVolume;
        private long changeVolume;

        public String getDate() {
            return date;
        }

        public long getHoldVolume() {
            return holdVolume;
        }

        public long getChangeVolume() {
            return changeVolume;
        }
    }
}
