package com.yx.quote.conduct.http.api.request;

import com.yx.quote.conduct.http.api.StockID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Asks for the time-sharing minutes of several securities over days days at a quote level.
 */
public class MultipleTimeSharingRequest {
    private List<StockID> ids;
    private String days;
    private int level;

    public List<StockID> getIds() {
        return ids;
    }

    public String getDays() {
        return days;
    }

    public int getLevel() {
        return level;
    }

    public MultipleTimeSharingRequest(Collection<StockID> ids, String days, int level) {
        this.ids = new ArrayList<>(ids);
        this.days = days;
        this.level = level;
    }
}
