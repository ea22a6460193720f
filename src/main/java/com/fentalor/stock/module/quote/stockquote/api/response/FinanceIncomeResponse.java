package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;

/**
 * Income statement chart series of a stock: one statement a period, oldest first.
 */
public class FinanceIncomeResponse {
    private List<FinanceIncomeTextResponse.IncomeBean> list;

    public List<FinanceIncomeTextResponse.IncomeBean> getList() {
        return list;
    }
}
