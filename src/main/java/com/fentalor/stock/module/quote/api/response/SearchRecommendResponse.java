package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The search page's recommendation sections.
 */
public class SearchRecommendResponse {
    public List<ListBean> list;

    /**
     * One section and its entries.
     */
    public static class ListBean {
        public String title;
        public String subTitle;
        public List<ItemsBean> items;

        /**
         * One entry: title, description, icon and where a tap leads (jumpType, jumpUrl).
         */
        public static class ItemsBean {
            public String title;
            public String subTitle;
            public String icon;
            public int jumpType;
            public String jumpUrl;
        }
    }
}
