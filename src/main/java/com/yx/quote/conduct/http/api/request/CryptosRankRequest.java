/*
 * Holds a rank query: a sort key and direction plus a window of count entries starting at from.
 * There are no setters, and every value is stored as given with no range check.
 */
package com.yx.quote.conduct.http.api.request;

/**
 * Asks for a window of the coin rank list.
 */
public class CryptosRankRequest {
    private int sortType;
    private int sortDirection;
    private int from;
    private int count;

    public CryptosRankRequest(int sortType, int sortDirection, int from, int count) {
        this.sortType = sortType;
        this.sortDirection = sortDirection;
        this.from = from;
        this.count = count;
    }

    public int getSortType() {
        return sortType;
    }

    public int getSortDirection() {
        return sortDirection;
    }

    public int getFrom() {
        return from;
    }

    public int getCount() {
        return count;
    }
}
