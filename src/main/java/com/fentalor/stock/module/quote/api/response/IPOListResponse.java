package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.IPO;
import java.util.List;

/**
 * The top IPOs of an exchange.
 */
public class IPOListResponse {
    private List<IPO> list;

    public List<IPO> getList() {
        return list;
    }
}
