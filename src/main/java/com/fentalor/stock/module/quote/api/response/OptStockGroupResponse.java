package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The user's watchlist groups at a version.
 */
public class OptStockGroupResponse {
    private int version;
    private List<GroupBean> group;

    public int getVersion() {
        return version;
    }

    public List<GroupBean> getGroup() {
        return group;
    }

    /**
     * One group and its stock ids in order.
     */
    public static class GroupBean {
        private int id;
        private String name;
        private List<String> list;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getList() {
            return list;
        }
    }
}
