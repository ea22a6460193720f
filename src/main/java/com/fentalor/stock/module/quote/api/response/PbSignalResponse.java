package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * A page of the bull/bear signal list and where the next page starts.
 */
public class PbSignalResponse {
    public boolean hasMore;
    private long nextPageSeqNum;
    private long nextPageUnixTime;
    private List<ListBean> list;

    public long getNextPageSeqNum() {
        return nextPageSeqNum;
    }

    public long getNextPageUnixTime() {
        return nextPageUnixTime;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One signal: the warrant or CBBC, its underlying, direction (1 bull, 2 bear) and time (ms).
     */
    public static class ListBean {
        private String market;
        private String code;
        private String name;
        private String underlyingName;
        private int direction;
        private long unixTime;

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getDirection() {
            return direction;
        }

        public long getUnixTime() {
            return unixTime;
        }
    }
}
