/*
 * Holds a chart-event query built step by step: setStock fills market and code, and the other
 * setters fill type and the date range. Nothing checks that startDate comes before endDate.
 */
package com.yx.quote.conduct.http.api.request;

import com.yx.quote.domainmodel.model.Stock;

/**
 * Asks for the chart events of a security between two dates; type "kline1Day" or "timeline1Day".
 */
public class KlineOrderRequest {
    private String market;
    private String code;
    private String type;
    private long startDate;
    private long endDate;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * A null stock clears both market and code rather than leaving earlier values in place.
     */
    public void setStock(Stock stock) {
        this.market = stock == null ? null : stock.getMarket();
        this.code = stock == null ? null : stock.getCode();
    }
}
