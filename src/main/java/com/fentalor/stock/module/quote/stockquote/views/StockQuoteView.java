package com.fentalor.stock.module.quote.stockquote.views;

/**
 * Marker type with no methods, shared by the quote panel views.
 */
public interface StockQuoteView {
}
