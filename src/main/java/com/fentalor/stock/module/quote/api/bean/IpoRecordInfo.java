/*
 * Holds an application's id, its stock's code and name, and an int status code, all read-only.
 */
package com.fentalor.stock.module.quote.api.bean;

/**
 * One IPO application in detail.
 */
public class IpoRecordInfo {
    private String applyId;
    private String stockCode;
    private String stockName;
    private int status;

    public String getApplyId() {
        return applyId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public int getStatus() {
        return status;
    }
}
