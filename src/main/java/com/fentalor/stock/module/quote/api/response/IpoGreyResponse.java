package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The IPOs in grey-market trading.
 */
public class IpoGreyResponse {
    private List<GreyIpoInfo> greyIpoInfoDTOS;

    public List<GreyIpoInfo> getGreyIpoInfoDTOS() {
        return greyIpoInfoDTOS;
    }

    /**
     * One grey-traded IPO: its exchange (as the trade side names it) and code.
     */
    public static class GreyIpoInfo {
        private String exchangeType;
        private String stockCode;

        public String getExchangeType() {
            return exchangeType;
        }

        public String getStockCode() {
            return stockCode;
        }
    }
}
