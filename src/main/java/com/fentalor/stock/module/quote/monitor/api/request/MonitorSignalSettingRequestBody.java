/*
 * Holds, for each condition group, the ids of its signals that are on. Both levels are mutable
 * beans filled through setters, with no constructor arguments.
 */
package com.fentalor.stock.module.quote.monitor.api.request;

import java.util.List;

/**
 * Saves the signals switched on, by condition group.
 */
public class MonitorSignalSettingRequestBody {
    private List<SignalSettingListBean> list;

    public List<SignalSettingListBean> getList() {
        return list;
    }

    public void setList(List<SignalSettingListBean> list) {
        this.list = list;
    }

    /**
     * The signals on in one group.
     */
    public static class SignalSettingListBean {
        private int groupId;
        /**
         * Despite the singular name, this holds every switched-on signal id of the group.
         */
        private List<Integer> signalId;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public List<Integer> getSignalId() {
            return signalId;
        }

        public void setSignalId(List<Integer> signalId) {
            this.signalId = signalId;
        }
    }
}
