/*
 * Wraps the SignalNotification list that a signal-list request returns for one market and scope.
 */
package com.fentalor.stock.module.quote.monitor.api.response;

import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import java.util.List;

/**
 * Signals, newest first.
 */
public class SignalListResponse {
    private List<SignalNotification> list;

    public List<SignalNotification> getList() {
        return list;
    }
}
