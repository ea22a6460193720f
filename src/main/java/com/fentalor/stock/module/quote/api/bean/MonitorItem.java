package com.fentalor.stock.module.quote.api.bean;

import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;

/**
 * The market page's signal-monitor card and the latest signal it shows (may be null).
 */
public class MonitorItem {
    private SignalNotification notification;

    public SignalNotification getNotification() {
        return notification;
    }
}
