/*
 * Carries one settings type and its entries, both fixed at construction. Each entry is a mutable
 * bean filled through its setters.
 */
package com.fentalor.stock.module.quote.monitor.api.request;

import java.util.List;

/**
 * Saves push settings of one type.
 */
public class MonitorPushSettingRequestBody {
    private int type;
    private List<PushSettingListBean> list;

    public int getType() {
        return type;
    }

    public List<PushSettingListBean> getList() {
        return list;
    }

    /**
     * Stores the list reference itself, not a copy.
     */
    public MonitorPushSettingRequestBody(int type, List<PushSettingListBean> list) {
        this.type = type;
        this.list = list;
    }

    /**
     * One entry to switch on (status 1) or off.
     */
    public static class PushSettingListBean {
        private String identifier;
        private int status;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
