package com.fentalor.stock.module.quote.api.request;

/**
 * Asks for the beginner guide of a page (pageId) in a market (marketType).
 */
public class GuideSettingRequest {
    private int marketType;
    private int pageId;

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
