package com.fentalor.stock.module.quote.api.response;

public class IpoGreyResponse {
    public static class GreyIpoInfo {
    }
}
