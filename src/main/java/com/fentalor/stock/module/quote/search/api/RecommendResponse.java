package com.fentalor.stock.module.quote.search.api;

public class RecommendResponse {
    public static class EtfBean {
    }
    public static class FundBean {
    }
    public static class StockBean {
    }
    public static class StrategyBean {
    }
}
