package com.fentalor.stock.module.trade.api.request;

import androidx.annotation.Keep;

/**
 * One page of order records. dateFlag picks a preset range (or custom dates); status is a comma
 * list of order states; an empty symbol means every stock.
 */
@Keep
public class TradeOrderRequest {
    public int pageNum;
    public int pageSize;
    public Query query;

    public TradeOrderRequest(String startDate, String endDate, String dateFlag, String market,
                             String status, int pageNum, int pageSize, String symbol) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.query = new Query();
        query.startDate = startDate;
        query.endDate = endDate;
        query.dateFlag = dateFlag;
        query.market = market;
        query.status = status;
        query.symbol = symbol;
    }

    @Keep
    public static class Query {
        public String startDate;
        public String endDate;
        public String dateFlag;
        public String market;
        public String status;
        public String symbol;
    }
}
