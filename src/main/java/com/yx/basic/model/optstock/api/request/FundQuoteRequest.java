package com.yx.basic.model.optstock.api.request;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Quotes of the funds with these symbols.
 */
@Keep
public class FundQuoteRequest {
    private List<String> symbols;

    public FundQuoteRequest(List<String> symbols) {
        this.symbols = symbols;
    }
}
