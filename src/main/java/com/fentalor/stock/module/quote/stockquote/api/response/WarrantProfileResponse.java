/*
 * Holds the warrant profiles returned for a request. The list may be null, and StockWarrant has no
 * fields yet.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;
import com.fentalor.stock.module.quote.stockquote.api.bean.StockWarrant;

/**
 * Profiles of the requested HK warrants.
 */
public class WarrantProfileResponse {
    private List<StockWarrant> warrantList;

    public List<StockWarrant> getWarrantList() {
        return warrantList;
    }
}
