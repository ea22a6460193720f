/*
 * Holds one security's candles with its market, code and price_base; the class sets no field
 * itself, so values come from whoever builds or deserializes it.
 */
package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.KLineData;
import java.util.List;

/**
 * The candles of one security, oldest first.
 */
public class KLineResponse {
    private String market;
    private String code;
    private int price_base;
    private List<KLineData> list;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public int getPrice_base() {
        return price_base;
    }

    public List<KLineData> getList() {
        return list;
    }

    /**
     * Returns the same list object as getList, null when none was set.
     */
    public List<KLineData> toKLineDatas() {
        return list;
    }
}
