package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;

/**
 * Balance sheet chart series of a stock: one statement a period, oldest first.
 */
public class FinanceLiabilityResponse {
    private List<FinanceLiabilityTextResponse.LiabilityBean> list;

    public List<FinanceLiabilityTextResponse.LiabilityBean> getList() {
        return list;
    }
}
