package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The capital-flow candles of each requested code.
 */
public class CapitalFlowKlineResponse {
    private int priceBase;
    private List<CodeKline> codeKlineList;

    public int getPriceBase() {
        return priceBase;
    }

    public List<CodeKline> getCodeKlineList() {
        return codeKlineList;
    }

    /**
     * One code's days, newest first, and the day the next page starts at.
     */
    public static class CodeKline {
        private String code;
        private long nextReqDay;
        private List<KlineItem> klineList;

        public String getCode() {
            return code;
        }

        public long getNextReqDay() {
            return nextReqDay;
        }

        public List<KlineItem> getKlineList() {
            return klineList;
        }
    }

    /**
     * One day's net inflow (scaled by 10^priceBase).
     */
    public static class KlineItem {
        private long day;
        private long netInflow;

        public long getDay() {
            return day;
        }

        public long getNetInflow() {
            return netInflow;
        }
    }
}
