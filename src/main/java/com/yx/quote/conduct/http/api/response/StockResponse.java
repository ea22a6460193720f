package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.Stock;
import java.util.List;

/**
 * The static info of the requested securities.
 */
public class StockResponse {
    private List<Stock> list;

    public List<Stock> getList() {
        return list;
    }
}
