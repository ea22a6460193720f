package com.fentalor.stock.module.quote.api.response;

import com.yx.quote.domainmodel.model.Stock;
import java.util.List;

/**
 * A page of hot stocks to add to the watchlist.
 */
public class HotStockResponse {
    private List<Stock> list;

    public List<Stock> getList() {
        return list;
    }
}
