package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The recent change of the southbound holding.
 */
public class GGTHoldChangeResponse {
    private List<GGTHoldRatioResponse.ItemBean> list;

    public List<GGTHoldRatioResponse.ItemBean> getList() {
        return list;
    }
}
