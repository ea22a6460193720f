package com.fentalor.stock.module.quote.search.api;

/**
 * A search of keyword in one results tab (tabType 0 overview, 1 stocks, 2 funds, 3 news,
 * 4 community, 5 users, 6 help) and sub-tab (tabIndex), count results from offset.
 */
public class SearchRequest {
    private String keyword;
    private int offset;
    private int count;
    private int tabType;
    private int tabIndex;

    public String getKeyword() {
        return keyword;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public int getTabType() {
        return tabType;
    }

    public static SearchRequest createOnTab(String keyword, int offset, int count, int tabType, int tabIndex) {
        SearchRequest request = new SearchRequest();
        request.keyword = keyword;
        request.offset = offset;
        request.count = count;
        request.tabType = tabType;
        request.tabIndex = tabIndex;
        return request;
    }
}
