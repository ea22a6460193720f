package com.fentalor.stock.module.quote.warrant.api.bean;

import java.util.List;

/**
 * Query of the warrant list: the market, the underlying (null for the whole market), the window
 * [from, from + count), the sort (sort_type code, sort_direction 0 descending / 1 ascending) and
 * the filter.
 */
public class WarrantRequest {
    public String market;
    public String security_code;
    public int from;
    public int count;
    public int sort_direction;
    public int sort_type;
    public FilterBean filter;

    /**
     * Filter of the warrant list: warrant types, moneyness choice (0 none) and ranges of scaled
     * values (price and ratio values times 10000); a null range is no filter.
     */
    public static class FilterBean {
        public List<Integer> type;
        public int moneyness;
        public ConditionBean leverage_ratio;
        public ConditionBean premium;
        public ConditionBean outstanding_ratio;
        public ConditionBean strike_price;
        public ConditionBean exchange_ratio;
        public ConditionBean call_price;
        public ConditionBean implied_volatility;

        /**
         * A range [low, up]; 0 at either end leaves that end open.
         */
        public static class ConditionBean {
            public long low;
            public long up;

            public ConditionBean(long low, long up) {
                this.low = low;
                this.up = up;
            }
        }
    }
}
