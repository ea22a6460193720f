package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * ETF learning tab content of a market. No field of it is read yet.
 */
public class EtfLearningResponse {
}
