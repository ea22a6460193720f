package com.fentalor.stock.module.quote.api.response;

public class PbSignalResponse {
    public static class ListBean {
    }
}
