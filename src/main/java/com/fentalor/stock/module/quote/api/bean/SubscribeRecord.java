/*
 * Holds one subscription record as read-only data: fourteen private fields, each with a getter and
 * none assigned inside the class, so every value keeps its Java default (null for text, 0 for
 * numbers) until something outside the class fills it.
 */
package com.fentalor.stock.module.quote.api.bean;

/**
 * One IPO application: the stock, how it was applied (applyType), amounts, allotment and state.
 */
public class SubscribeRecord {
    private String applyId;
    private String stockCode;
    private String stockName;
    private String listExchanges;
    /**
     * The primitive ints here read 0 when nothing fills them, so a real 0 can't be told apart from
     * a missing value.
     */
    private int moneyType;
    private int applyType;
    private String applyTypeName;
    /**
     * Quantity and amount are held as text, unlike allottedQuantity below, which is a long;
     * callers must parse them before doing arithmetic.
     */
    private String applyQuantity;
    private String totalAmount;
    private long allottedQuantity;
    private String publishTime;
    private int labelCode;
    private String statusName;
    private int xchannel;

    public String getApplyId() {
        return applyId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getListExchanges() {
        return listExchanges;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public int getApplyType() {
        return applyType;
    }

    public String getApplyTypeName() {
        return applyTypeName;
    }

    public String getApplyQuantity() {
        return applyQuantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public long getAllottedQuantity() {
        return allottedQuantity;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getLabelCode() {
        return labelCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getXchannel() {
        return xchannel;
    }
}
