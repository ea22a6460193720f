package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.IPO;
import java.util.List;

/**
 * The IPOs open for subscription.
 */
public class SubIPOListResponse {
    private List<IPO> list;

    public List<IPO> getList() {
        return list;
    }
}
