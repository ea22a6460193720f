package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * The securities with a grey-market quote in a market.
 */
public class GreyStockListResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One grey-market security and which grey quotes (GreyType bits) it has.
     */
    public static class ListBean {
        private String market;
        private String code;
        private int supportGreyMarkets;

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public int getSupportGreyMarkets() {
            return supportGreyMarkets;
        }
    }
}
