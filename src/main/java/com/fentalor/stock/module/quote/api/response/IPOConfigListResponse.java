package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The IPO settings, as keys and values.
 */
public class IPOConfigListResponse {
    private List<ECMConfigListResponse.ConfigBean> list;

    public List<ECMConfigListResponse.ConfigBean> getList() {
        return list;
    }
}
