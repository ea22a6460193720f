package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The search page's fund sections.
 */
public class FundHomePageResponse {
    public List<NormalFundBean> list;

    /**
     * One fund section and its funds.
     */
    public static class NormalFundBean {
        public String masterTitle;
        public List<DataBean> data;

        /**
         * One fund: its id, title, rank position, return (profit, a percentage as text) and how the
         * return is measured.
         */
        public static class DataBean {
            public String fundId;
            public String title;
            public int position;
            public String apyTypeName;
            public String typeDesc;
            public String profit;

            public String getProfit() {
                return profit;
            }

            public String getTypeDesc() {
                return typeDesc;
            }

            /**
             * The rise or fall colour of the return.
             */
            public int getProfitColor() {
                double value = 0;
                try {
                    value = Double.parseDouble(profit.replace("%", ""));
                } catch (RuntimeException ignored) {
                }
                return com.fentalor.stock.utils.YxUtils.getPriceColorForApp(value);
            }
        }
    }
}
