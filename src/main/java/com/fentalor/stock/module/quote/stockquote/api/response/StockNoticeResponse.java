/*
 * Wraps a page of announcements using the shared A-share notice item type. The list may be null.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import com.yx.basic.model.http.api.ashare.response.AshareNoticeItem;

import java.util.List;

/**
 * One page of a stock's announcements.
 */
public class StockNoticeResponse {
    private List<AshareNoticeItem> list;

    public List<AshareNoticeItem> getList() {
        return list;
    }
}
