package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The watchlist starter picks by category.
 */
public class HotStockDtoResponse {
    private List<SelfStockCategoryListBean> self_stock_category_list;

    public List<SelfStockCategoryListBean> getSelf_stock_category_list() {
        return self_stock_category_list;
    }

    /**
     * One category (category_type 1 stocks, otherwise strategies) and its entries.
     */
    public static class SelfStockCategoryListBean {
        private int category_type;
        private String category_title;
        private String category_subtitle;
        private List<ContentBean> content_list;

        public int getCategory_type() {
            return category_type;
        }

        public String getCategory_title() {
            return category_title;
        }

        public String getCategory_subtitle() {
            return category_subtitle;
        }

        public List<ContentBean> getContent_list() {
            return content_list;
        }
    }

    /**
     * One entry: its code (a stock id, or a strategy id with its version), name, logo, annual
     * return (a fraction as text) and whether it starts picked (selected 1).
     */
    public static class ContentBean {
        private String code;
        private String name;
        private int version;
        private String logo_url;
        private String annual_return;
        private int selected;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public String getAnnual_return() {
            return annual_return;
        }

        public int getSelected() {
            return selected;
        }
    }
}
