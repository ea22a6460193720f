package com.fentalor.stock.module.quote.stockquote.api.bean;

/**
 * Encyclopedia entry of a stock. No field of it is read yet.
 */
public class StockWiki {
}
