package com.fentalor.stock.module.quote.api.response;

public class FundHomePageResponse {
    public static class NormalFundBean {
        public static class DataBean {
        }
    }
}
