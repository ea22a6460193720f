package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.AssetQuote;
import java.util.List;

/**
 * The underlyings that have derivatives, by the requested sort.
 */
public class AssetListResponse {
    private int total;
    private List<AssetQuote> list;

    public int getTotal() {
        return total;
    }

    public List<AssetQuote> getList() {
        return list;
    }
}
