package com.fentalor.stock.module.quote.api.response;

/**
 * The result of applying to an international offer.
 */
public class EcmApplyResponse {
    private String applyId;

    public String getApplyId() {
        return applyId;
    }
}
