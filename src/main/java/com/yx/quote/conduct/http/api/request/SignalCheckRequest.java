package com.yx.quote.conduct.http.api.request;

/**
 * Asks whether the user may see the trading signals of a security.
 */
public class SignalCheckRequest {
    private String stockId;

    public String getStockId() {
        return stockId;
    }

    public SignalCheckRequest(String stockId) {
        this.stockId = stockId;
    }
}
