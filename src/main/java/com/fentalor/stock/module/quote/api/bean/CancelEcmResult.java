package com.fentalor.stock.module.quote.api.bean;

/**
 * The result of changing or cancelling an international offer application.
 */
public class CancelEcmResult {
    private String applyId;

    public String getApplyId() {
        return applyId;
    }
}
