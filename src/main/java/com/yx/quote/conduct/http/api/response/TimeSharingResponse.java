package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import java.util.List;

/**
 * The minutes of the requested days, oldest first; days is how many days they span.
 */
public class TimeSharingResponse {
    private int price_base;
    private int days;
    private List<TimeSharingData> list;

    public int getPrice_base() {
        return price_base;
    }

    public int getDays() {
        return days;
    }

    public List<TimeSharingData> getList() {
        return list;
    }
}
