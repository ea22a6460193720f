package com.fentalor.stock.module.quote.monitor.api.bean;

public class SignalNotification {
}
