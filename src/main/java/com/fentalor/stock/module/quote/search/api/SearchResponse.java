package com.fentalor.stock.module.quote.search.api;

public class SearchResponse {
    public static class HelpBean {
    }
    public static class LiveBean {
    }
    public static class NewsBean {
    }
    public static class OtcFundBean {
    }
    public static class PostBean {
    }
    public static class StrategyBean {
    }
    public static class SymbolBean {
    }
    public static class UserBean {
    }
}
