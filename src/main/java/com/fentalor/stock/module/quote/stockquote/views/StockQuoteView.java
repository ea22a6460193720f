package com.fentalor.stock.module.quote.stockquote.views;

import com.yx.quote.domainmodel.model.constant.GreyType;

/**
 * The quote panel views; each follows the grey type of the quote the page shows.
 */
public interface StockQuoteView {
    void setGreyType(@GreyType int greyType);
}
