package com.fentalor.stock.module.quote.api.request;

/**
 * Asks for the IPOs of an exchange (exchangeType) in a state (status 0 subscribing, 1 waiting
 * to list, 2 listed).
 */
public class IPOListRequest {
    private int exchangeType;
    private int status;

    public int getExchangeType() {
        return exchangeType;
    }

    public int getStatus() {
        return status;
    }

    public IPOListRequest(int exchangeType, int status) {
        this.exchangeType = exchangeType;
        this.status = status;
    }
}
