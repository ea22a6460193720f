package com.fentalor.stock.module.quote.api.response;

/**
 * The underlyings whose derivatives took in most capital.
 */
public class FundFlowInResponse extends FundFlowResponse {
}
