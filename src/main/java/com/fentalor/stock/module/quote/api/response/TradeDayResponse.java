package com.fentalor.stock.module.quote.api.response;

public class TradeDayResponse {
    public static class TradeDayItem {
    }
}
