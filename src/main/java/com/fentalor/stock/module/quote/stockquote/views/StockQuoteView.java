package com.fentalor.stock.module.quote.stockquote.views;

import com.yx.quote.domainmodel.model.Stock;

/**
 * A panel of the stock page. The page hands each panel its stock and grey-market type and tells
 * it when the page view was rebuilt; a panel overrides the hooks it needs.
 */
public interface StockQuoteView {
    default void attachStock(Stock stock) {
    }

    default void setGreyType(int greyType) {
    }

    default void onViewUpdate() {
    }
}
