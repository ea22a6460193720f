/*
 * Keeps the caller's symbol list by reference with no copy, so later changes to that list show
 * through getSymbols.
 */
package com.yx.quote.conduct.http.api.request;

import java.util.List;

/**
 * Asks for the quotes of coins.
 */
public class CryptosRealtimeRequest {
    private List<String> symbols;

    public CryptosRealtimeRequest(List<String> symbols) {
        this.symbols = symbols;
    }

    public List<String> getSymbols() {
        return symbols;
    }
}
