package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;

/**
 * Cash flow chart series of a stock: one statement a period, oldest first.
 */
public class FinanceCashResponse {
    private List<FinanceCashTextResponse.CashBean> list;

    public List<FinanceCashTextResponse.CashBean> getList() {
        return list;
    }
}
