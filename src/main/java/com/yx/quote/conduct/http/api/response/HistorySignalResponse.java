package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * A page of a stock's past trading signals.
 */
public class HistorySignalResponse {
    private List<SignalBean> list;

    public List<SignalBean> getList() {
        return list;
    }

    /**
     * The page size asked for.
     */
    public static final int LIMIT = 20;

    /**
     * One signal: when (yyyyMMddHHmmss), its kind and name, and whether it points up.
     */
    public static class SignalBean {
        private long time;
        private int type;
        private String name;
        private boolean bullish;

        public long getTime() {
            return time;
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
