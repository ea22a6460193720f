package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.AssetBase;
import java.util.List;

/**
 * The warrants and CBBCs ranked by their net inflow today, each with its market, code, name and change rate.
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
