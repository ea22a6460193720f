/*
 * Holds settings as a list of text key/value pairs; ConfigBean is also reused by
 * IPOConfigListResponse for the IPO settings.
 */
package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The international offer settings, as keys and values.
 */
public class ECMConfigListResponse {
    private List<ConfigBean> list;

    public List<ConfigBean> getList() {
        return list;
    }

    /**
     * One setting.
     */
    public static class ConfigBean {
        /**
         * Key and value are both strings, so callers convert values themselves.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
