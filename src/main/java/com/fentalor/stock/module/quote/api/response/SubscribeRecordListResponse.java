package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.SubscribeRecord;
import java.util.List;

/**
 * A page of IPO applications and how many there are.
 */
public class SubscribeRecordListResponse {
    private int total;
    private List<SubscribeRecord> list;

    public int getTotal() {
        return total;
    }

    public List<SubscribeRecord> getList() {
        return list;
    }
}
