package com.fentalor.stock.module.quote.api.response;

public class GroupBuyResponse {
    public static class OrderListBean {
    }
}
