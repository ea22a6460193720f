package com.fentalor.stock.module.quote.api.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the group-buy state of applications.
 */
public class GroupBuyRequest {
    public List<BizOrderListBean> biz_order_list = new ArrayList<>();

    /**
     * One application (biz_order_id) of a business type.
     */
    public static class BizOrderListBean {
        private String biz_order_id;
        private int biz_type;

        public BizOrderListBean(String biz_order_id, int biz_type) {
            this.biz_order_id = biz_order_id;
            this.biz_type = biz_type;
        }
    }
}
