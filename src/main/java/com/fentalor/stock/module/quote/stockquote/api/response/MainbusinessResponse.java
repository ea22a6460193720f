package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Main business breakdown of a company. No field of it is read yet.
 */
public class MainbusinessResponse {
}
