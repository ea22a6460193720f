package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * A page of the capital-flow rank; volume, amount and ratio are integers scaled by 10^priceBase.
 */
public class RankByCapitolFlowsResponse {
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
     * One stock of the rank.
     */
    public static class RecordsBean {
        private String market;
        private String code;
        private String name;
        private long volume;
        private long amount;
        private long ratio;

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public long getVolume() {
            return volume;
        }

        public long getAmount() {
            return amount;
        }

        public long getRatio() {
            return ratio;
        }
    }

    /**
     * The "no more" row at the end of the rank.
     */
    public static class FooterItem extends RecordsBean {
        public FooterItem() {
        }
    }
}
