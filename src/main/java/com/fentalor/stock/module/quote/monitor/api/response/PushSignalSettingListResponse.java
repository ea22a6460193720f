package com.fentalor.stock.module.quote.monitor.api.response;

public class PushSignalSettingListResponse {
    public static class SignalSettingBean {
        public static class GroupBean {
            public static class SignalBean {
            }
        }
    }
}
