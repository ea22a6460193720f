package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.CapNetData;
import java.util.List;

/**
 * Net capital inflow per day, oldest first.
 */
public class CapNetResponse {
    private List<CapNetData> list;

    public List<CapNetData> getList() {
        return list;
    }
}
