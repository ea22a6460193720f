package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.TickData;
import java.util.List;

/**
 * A page of trades, oldest first, and where the next page continues.
 */
public class TickProResponse {
    private long nextSeq;
    private List<TickData> list;

    public long getNextSeq() {
        return nextSeq;
    }

    public List<TickData> getList() {
        return list;
    }
}
