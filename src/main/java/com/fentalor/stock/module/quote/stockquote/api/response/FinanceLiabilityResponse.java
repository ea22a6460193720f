package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Balance sheet chart series of a stock. No field of it is read yet.
 */
public class FinanceLiabilityResponse {
}
