/*
 * Nests the signal settings three levels deep: the response's list object, its groups, and each
 * group's signals. Readers walk list, then group, then signal. A signal's defult and groupId are
 * the only settable fields, so they can be changed in place after parsing.
 */
package com.fentalor.stock.module.quote.monitor.api.response;

import java.util.List;

/**
 * The user's signal settings.
 */
public class PushSignalSettingListResponse {
    /**
     * A single object despite the name list; the groups sit one level down.
     */
    private SignalSettingBean list;

    public SignalSettingBean getList() {
        return list;
    }

    /**
     * The signals by condition group.
     */
    public static class SignalSettingBean {
        private List<GroupBean> group;

        public List<GroupBean> getGroup() {
            return group;
        }

        /**
         * One condition group and its signals.
         */
        public static class GroupBean {
            private int groupId;
            private List<SignalBean> signal;

            public int getGroupId() {
                return groupId;
            }

            public List<SignalBean> getSignal() {
                return signal;
            }

            /**
             * One signal and whether it is on (defult 1).
             */
            public static class SignalBean {
                private int signalId;
                private String signalName;
                private int defult;
                /**
                 * A group id carried by the signal itself, separate from the enclosing GroupBean's
                 * and settable.
                 */
                private int groupId;

                public int getSignalId() {
                    return signalId;
                }

                public String getSignalName() {
                    return signalName;
                }

                public int getDefult() {
                    return defult;
                }

                public void setDefult(int defult) {
                    this.defult = defult;
                }

                public int getGroupId() {
                    return groupId;
                }

                public void setGroupId(int groupId) {
                    this.groupId = groupId;
                }
            }
        }
    }
}
