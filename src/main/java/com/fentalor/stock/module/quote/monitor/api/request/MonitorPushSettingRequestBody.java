package com.fentalor.stock.module.quote.monitor.api.request;

public class MonitorPushSettingRequestBody {
    public static class PushSettingListBean {
    }
}
