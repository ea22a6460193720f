package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.AssetBase;
import java.util.List;

/**
 * Underlyings by the net inflow into their warrants.
 */
public class WarrantInflowRank {
    private int priceBase;
    private List<AssetBase> list;

    public int getPriceBase() {
        return priceBase;
    }

    public List<AssetBase> getList() {
        return list;
    }
}
