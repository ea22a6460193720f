package com.fentalor.stock.module.quote.api.response;

public class HotStockDtoResponse {
    public static class SelfStockCategoryListBean {
    }
}
