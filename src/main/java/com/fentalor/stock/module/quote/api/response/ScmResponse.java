package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The Stock Connect quota use of each link (code), amounts scaled by 10^priceBase.
 */
public class ScmResponse {
    public List<ListBean> list;

    /**
     * One link: its net turnover, position amount and threshold.
     */
    public static class ListBean {
        public String code;
        public int priceBase;
        public long netTurnover;
        public long posAmt;
        public long thresholdAmount;
    }
}
