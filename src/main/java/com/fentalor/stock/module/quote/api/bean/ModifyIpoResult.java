package com.fentalor.stock.module.quote.api.bean;

/**
 * The result of changing or cancelling an IPO application.
 */
public class ModifyIpoResult {
    private String applyId;

    public String getApplyId() {
        return applyId;
    }
}
