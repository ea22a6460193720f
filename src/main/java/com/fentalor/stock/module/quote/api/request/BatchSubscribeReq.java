package com.fentalor.stock.module.quote.api.request;

public class BatchSubscribeReq {
    public static class IdsBean {
    }
}
