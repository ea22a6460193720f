package com.yx.basic.model.optstock.api;

import androidx.annotation.Keep;

/**
 * Holdings of the given fund account, or of the current one when null.
 */
@Keep
public class HoldingRequest {
    private String fundAccount;

    public HoldingRequest(String fundAccount) {
        this.fundAccount = fundAccount;
    }
}
