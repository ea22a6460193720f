package com.fentalor.stock.module.quote.api.response;

public class RankByCapitolFlowsResponse {
    public static class FooterItem {
    }
    public static class RecordsBean {
    }
}
