package com.yx.quote.domainmodel.model.secu.info;

import com.yx.quote.domainmodel.model.Stock;

/**
 * The securities a share is listed as elsewhere: its A/H pair and its ADR/H pair.
 */
public class StockInfo {
    private Stock ah_stock;
    private Stock adrh_stock;

    public Stock getAh_stock() {
        return ah_stock;
    }

    public Stock getAdrh_stock() {
        return adrh_stock;
    }
}
