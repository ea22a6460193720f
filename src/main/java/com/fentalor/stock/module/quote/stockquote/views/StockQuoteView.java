package com.fentalor.stock.module.quote.stockquote.views;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;

/**
 * The quote panel views; each follows the grey type of the quote the page shows. The page also
 * hands a panel its stock and tells it when the page view was rebuilt; a panel overrides the
 * hooks it needs.
 */
public interface StockQuoteView {
    void setGreyType(@GreyType int greyType);

    default void attachStock(Stock stock) {
    }

    default void onViewUpdate() {
    }
}
