/*
 * Base of the five kind-specific quote parts. It holds the related security that
 * QuoteData.getRelativeStockData reads through this type.
 */
package com.yx.quote.domainmodel.model.quote.data.secu;

import com.yx.quote.domainmodel.model.quote.data.secu.bean.RelativeStockData;

/**
 * The kind-specific part of a quote.
 */
public class SecuData {
    private RelativeStockData relative_stock_data;

    public RelativeStockData getRelative_stock_data() {
        return relative_stock_data;
    }
}
