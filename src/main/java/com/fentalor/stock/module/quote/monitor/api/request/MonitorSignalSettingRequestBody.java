package com.fentalor.stock.module.quote.monitor.api.request;

public class MonitorSignalSettingRequestBody {
    public static class SignalSettingListBean {
    }
}
