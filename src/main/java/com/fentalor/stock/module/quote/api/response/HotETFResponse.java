package com.fentalor.stock.module.quote.api.response;

public class HotETFResponse {
    public static class ListDTO {
    }
}
