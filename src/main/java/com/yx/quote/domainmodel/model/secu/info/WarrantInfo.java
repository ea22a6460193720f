package com.yx.quote.domainmodel.model.secu.info;

import com.yx.quote.domainmodel.model.Stock;

/**
 * Terms of a warrant or bull/bear contract and the security it is written on.
 */
public class WarrantInfo {
    private Stock relative_stock;

    public Stock getRelative_stock() {
        return relative_stock;
    }
}
