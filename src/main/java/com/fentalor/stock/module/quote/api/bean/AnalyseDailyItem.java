package com.fentalor.stock.module.quote.api.bean;

/**
 * The market page's daily analysis card and its summary text.
 */
public class AnalyseDailyItem {
    private String summary;

    public String getSummary() {
        return summary;
    }
}
