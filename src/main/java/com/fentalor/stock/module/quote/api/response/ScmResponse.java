package com.fentalor.stock.module.quote.api.response;

public class ScmResponse {
    public static class ListBean {
    }
}
