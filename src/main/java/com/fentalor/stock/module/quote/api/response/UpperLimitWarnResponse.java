package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * A page of stocks near their foreign holding limit and where the next page starts.
 */
public class UpperLimitWarnResponse {
    private String nextOffset;
    private List<ItemBean> list;

    public String getNextOffset() {
        return nextOffset;
    }

    public List<ItemBean> getList() {
        return list;
    }

    /**
     * One stock and its foreign holding ratio (percent).
     */
    public static class ItemBean {
        private String market;
        private String code;
        private String name;
        private double holdRatio;

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public double getHoldRatio() {
            return holdRatio;
        }
    }
}
