package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.TickData;
import java.util.List;

/**
 * A page of trades, oldest first.
 */
public class TickResponse {
    private List<TickData> list;

    public List<TickData> getList() {
        return list;
    }
}
