package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Diagnosis scores of a stock. No field of it is read yet.
 */
public class StockDiagnoseResponse {
}
