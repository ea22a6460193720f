package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * A page of a stock's past trading signals, where the next page starts and how many there are.
 */
public class HistorySignalResponse {
    private int nextOffset;
    private int totalNum;
    private List<SignalBean> list;

    public int getNextOffset() {
        return nextOffset;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<SignalBean> getList() {
        return list;
    }

    /**
     * The page size asked for.
     */
    public static final int LIMIT = 20;

    /**
     * One signal: when (date, yyyyMMddHHmmss), its kind and name, and whether it points up.
     */
    public static class SignalBean {
        private long date;
        private int type;
        private String name;
        private boolean bullish;

        public long getDate() {
            return date;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public boolean isBullish() {
            return bullish;
        }
    }
}
