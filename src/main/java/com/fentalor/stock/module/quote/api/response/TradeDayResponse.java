package com.fentalor.stock.module.quote.api.response;

import java.util.List;

/**
 * The trading days asked for, newest first (dateInfo), and the days with Stock Connect data.
 */
public class TradeDayResponse {
    private List<TradeDayItem> dateInfo;
    private List<String> tradeDataList;

    public List<TradeDayItem> getDateInfo() {
        return dateInfo;
    }

    public List<String> getTradeDataList() {
        return tradeDataList;
    }

    /**
     * One trading day: date (yyyyMMdd), its text (e.g. 2024-01-05) and weekday.
     */
    public static class TradeDayItem {
        private String date;
        private String dateText;
        private String week;

        public String getDate() {
            return date;
        }

        public String getDateText() {
            return dateText;
        }

        public String getWeek() {
            return week;
        }
    }
}
