package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Pinned news of a stock. No field of it is read yet.
 */
public class StockNewsStickResponse {
}
