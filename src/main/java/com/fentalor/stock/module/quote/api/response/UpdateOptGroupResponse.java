package com.fentalor.stock.module.quote.api.response;

/**
 * The watchlist version after saving.
 */
public class UpdateOptGroupResponse {
    private int version;

    public int getVersion() {
        return version;
    }
}
