package com.fentalor.stock.module.quote.api.request;

/**
 * Counts one more follower of an IPO.
 */
public class AddFocusCoundRequestBody {
    private String ipoId;

    public AddFocusCoundRequestBody(String ipoId) {
        this.ipoId = ipoId;
    }
}
