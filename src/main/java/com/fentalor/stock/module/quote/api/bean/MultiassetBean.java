package com.fentalor.stock.module.quote.api.bean;

public class MultiassetBean {
    public static class BlocksBean {
    }
}
