package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.Stock;
import java.util.List;

/**
 * Securities matching a search, in the order found, and how many matched in all.
 */
public class StocksResponse {
    private int total;
    private List<Stock> list;

    public int getTotal() {
        return total;
    }

    public List<Stock> getList() {
        return list;
    }
}
