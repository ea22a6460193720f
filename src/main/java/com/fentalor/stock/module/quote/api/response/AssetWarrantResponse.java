package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.AssetQuote;
import java.util.List;

/**
 * The underlyings most traded through their derivatives.
 */
public class AssetWarrantResponse {
    private List<AssetQuote> list;

    public List<AssetQuote> getList() {
        return list;
    }
}
