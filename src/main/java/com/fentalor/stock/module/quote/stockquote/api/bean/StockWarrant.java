package com.fentalor.stock.module.quote.stockquote.api.bean;

/**
 * Profile of one HK warrant. No field of it is read yet.
 */
public class StockWarrant {
}
