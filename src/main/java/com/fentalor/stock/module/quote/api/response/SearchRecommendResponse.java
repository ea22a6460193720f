package com.fentalor.stock.module.quote.api.response;

public class SearchRecommendResponse {
    public static class ListBean {
        public static class ItemsBean {
        }
    }
}
