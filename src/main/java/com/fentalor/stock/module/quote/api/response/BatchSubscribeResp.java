package com.fentalor.stock.module.quote.api.response;

/**
 * How many of the strategies were subscribed.
 */
public class BatchSubscribeResp {
    private int successCount;
}
