package com.fentalor.stock.module.quote.api.response;

public class FinancialReportResponse {
    public static class FinancialReportListBean {
    }
}
