package com.fentalor.stock.module.quote.monitor.api.response;

import java.util.List;

/**
 * The index constituent counts at a version.
 */
public class IndexListResponse {
    private int version;
    private List<IndexBean> list;

    public int getVersion() {
        return version;
    }

    public List<IndexBean> getList() {
        return list;
    }

    /**
     * One index and how many stocks it holds.
     */
    public static class IndexBean {
        private String code;
        private String name;
        private int num;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }
    }
}
