/*
 * Plain holder with getters only: each entry pairs a market and symbol with a name and a
 * recommendReason, and with no setters only parsing fills it.
 */
package com.yx.basic.model.optstock.api.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Popular stocks suggested for the watchlist, with the reason.
 */
@Keep
public class OptHotStockResponse {
    /**
     * Null, not empty, when the reply has no hotStocks key.
     */
    private List<HotStocksBean> hotStocks;

    public List<HotStocksBean> getHotStocks() {
        return hotStocks;
    }

    @Keep
    public static class HotStocksBean {
        private String market;
        private String symbol;
        private String name;
        private String recommendReason;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public String getRecommendReason() {
            return recommendReason;
        }
    }
}
