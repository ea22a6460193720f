/*
 * Holds one page of application records and an int total kept apart from the list, so the total
 * need not match the list's size.
 */
package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.ECMRecordInfo;
import java.util.List;

/**
 * A page of international offer applications.
 */
public class EcmRecordListResponse {
    private int total;
    private List<ECMRecordInfo> list;

    public int getTotal() {
        return total;
    }

    public List<ECMRecordInfo> getList() {
        return list;
    }
}
