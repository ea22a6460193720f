package com.fentalor.stock.module.quote.monitor.api.response;

import java.util.List;

/**
 * The user's push settings by type (1 industries, 2 smart push, 3 new stocks, 4 WeChat, 5 holdings,
 * 0 watchlist), each with its entries.
 */
public class PushSettingListResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One setting type and its entries.
     */
    public static class ListBean {
        private int type;
        private List<ListSubBean> list;

        public int getType() {
            return type;
        }

        public List<ListSubBean> getList() {
            return list;
        }

        /**
         * One entry: what it is about (identifier, e.g. an industry code), its shown name and whether it
         * is on (status 1).
         */
        public static class ListSubBean {
            private String identifier;
            private String name;
            private int status;

            public String getIdentifier() {
                return identifier;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
