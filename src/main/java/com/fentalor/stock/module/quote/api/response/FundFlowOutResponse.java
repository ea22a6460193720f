package com.fentalor.stock.module.quote.api.response;

/**
 * The underlyings whose derivatives lost most capital.
 */
public class FundFlowOutResponse extends FundFlowResponse {
}
