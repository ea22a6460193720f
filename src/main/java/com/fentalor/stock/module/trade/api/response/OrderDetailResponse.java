/*
 * Holds one order's figures and its fills as public fields that the order detail screen reads
 * directly. The numbers are boxed Doubles, so any of them may be null when they reach that
 * screen's formatters.
 */
package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One order with its fills (detailList). TradeLoader copies the order's market, crypto symbol and
 * currency into every fill.
 */
@Keep
public class OrderDetailResponse {
    public String orderId;
    public String market;
    public String symbol;
    public String symbolName;
    public String cryptoSymBol;
    public String currency;
    public String entrustSide;
    public String entrustProp;
    public Double entrustPrice;
    public Double entrustQty;
    public Double businessQty;
    public Double businessAvgPrice;
    public String statusName;
    public String createTime;
    public String orderValidity;
    public String orderExpiryDate;
    /**
     * Each fill becomes its own row below the order's figure rows; a null list leaves only the
     * figures.
     */
    public List<ListBean> detailList;

    @Keep
    public static class ListBean {
        public String market;
        public String cryptoSymBol;
        public String currency;
        public String statusName;
        public String businessTime;
        public Double businessPrice;
        public Double businessQty;
        public Double businessBalance;
        public String entrustSide;
    }
}
