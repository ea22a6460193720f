package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * A page of the turnover rank; amounts are integers scaled by 10^priceBase.
 */
public class RankByTurnOverResponse {
    private int priceBase;
    private int total;
    private List<RecordsBean> records;

    public int getPriceBase() {
        return priceBase;
    }

    public int getTotal() {
        return total;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One stock: its Stock Connect buy (bid) and sell (ask) amounts and the net flow.
     */
    public static class RecordsBean {
        private String market;
        private String code;
        private String name;
        private long bid;
        private long ask;
        private long netFlow;
        private long total;

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public long getBid() {
            return bid;
        }

        public long getAsk() {
            return ask;
        }

        public long getNetFlow() {
            return netFlow;
        }

        /** Buy plus sell amount. */
        public long getTotal() {
            return total;
        }
    }

    /**
     * The "no more" row at the end of the rank.
     */
    public static class NoMoreItem extends RecordsBean {
        public NoMoreItem() {
        }
    }
}
