package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * The trading status of the requested securities.
 */
public class StockStatusResponse {
    private List<StatusBean> list;

    public List<StatusBean> getList() {
        return list;
    }

    /**
     * One security's trading status code.
     */
    public static class StatusBean {
        private String market;
        private String symbol;
        private int status;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public int getStatus() {
            return status;
        }
    }
}
