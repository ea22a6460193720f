package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The group-buy state of the asked applications.
 */
public class GroupBuyResponse {
    public List<OrderListBean> order_list;

    /**
     * One application's group: its state (1-3 open), description, button text and whether one can
     * still join.
     */
    public static class OrderListBean {
        public String order_id_str;
        public int status;
        private String desc;
        private String btnText;
        private boolean canBuy;

        public String getDesc() {
            return desc;
        }

        public String getBtnText() {
            return btnText;
        }

        public boolean isCanBuy() {
            return canBuy;
        }
    }
}
