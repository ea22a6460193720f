package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Diagnosis score summary of a stock. No field of it is read yet.
 */
public class DiagnoseScoreResponse {
}
