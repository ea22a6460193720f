package com.fentalor.stock.module.quote.api.bean;

/**
 * The result of an IPO application.
 */
public class ApplyIpoResult {
    private String applyId;

    public String getApplyId() {
        return applyId;
    }
}
