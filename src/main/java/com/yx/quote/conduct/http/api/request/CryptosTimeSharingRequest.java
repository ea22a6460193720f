package com.yx.quote.conduct.http.api.request;

import java.util.List;

/**
 * Asks for the time-sharing minutes of coins.
 */
public class CryptosTimeSharingRequest {
    private List<String> symbols;

    public List<String> getSymbols() {
        return symbols;
    }
}
