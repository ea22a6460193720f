package com.fentalor.stock.module.quote.api.request;

public class GroupBuyRequest {
    public static class BizOrderListBean {
    }
}
