package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Number of stocks diagnosed. No field of it is read yet.
 */
public class DiagnoseCountResponse {
}
