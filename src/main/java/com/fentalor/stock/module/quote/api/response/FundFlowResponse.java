package com.fentalor.stock.module.quote.api.response;

public class FundFlowResponse {
    public static class FundFlowListBean {
    }
}
