package com.fentalor.stock.module.quote.monitor.api.response;

public class PushSettingListResponse {
    public static class ListBean {
        public static class ListSubBean {
        }
    }
}
