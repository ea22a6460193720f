package com.fentalor.stock.module.quote.api.response;

/**
 * A page of derivative capital flows by underlying and where the next page starts.
 */
public class FundFlowListResponse extends FundFlowResponse {
    private boolean hasMore;
    private int nextPageRef;

    public boolean isHasMore() {
        return hasMore;
    }

    public int getNextPageRef() {
        return nextPageRef;
    }
}
