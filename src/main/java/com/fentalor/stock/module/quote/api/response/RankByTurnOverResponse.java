package com.fentalor.stock.module.quote.api.response;

public class RankByTurnOverResponse {
    public static class NoMoreItem {
    }
    public static class RecordsBean {
    }
}
