package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Holding history of one broker in one stock. No field of it is read yet.
 */
public class EconomicHistoryResponse {
}
