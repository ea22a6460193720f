/*
 * Holds one IPO as values read through getters only. Codes, names and times are strings; prices
 * and minimums are doubles; state and flag codes are ints. A list of IpoTag labels comes with it.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.util.List;

/**
 * One IPO: the stock, its exchange ("hk", "us"), price range, subscription terms and state.
 */
public class IPO {
    private String stockCode;
    private String stockName;
    private String exchangeType;
    private String listExchanges;
    private double priceMin;
    private double priceMax;
    /**
     * The public minimum and the international minimum are kept apart, in leastAmount and
     * ecmLeastAmount.
     */
    private double leastAmount;
    private double ecmLeastAmount;
    private int handAmount;
    private int greyFlag;
    private int labelStatus;
    private String labelStatusName;
    /**
     * Both times are kept as plain strings and are not parsed in this class.
     */
    private String latestEndtime;
    private String listingTime;
    private String marginTimes;
    /**
     * Unlike the string times above, remainingTime is a long.
     */
    private long remainingTime;
    private int openApplyInfo;
    /**
     * Three separate booleans, each read through an is- getter; supportECM and supportEcmSubscribe
     * are independent fields and can differ.
     */
    private boolean supportECM;
    private boolean supportEcmSubscribe;
    private boolean supportPublicSubscribe;
    /**
     * Has no initializer, so it is null until filled; callers check before iterating.
     */
    private List<IpoTag> tagList;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getListExchanges() {
        return listExchanges;
    }

    public double getPriceMin() {
        return priceMin;
    }

    public double getPriceMax() {
        return priceMax;
    }

    public double getLeastAmount() {
        return leastAmount;
    }

    public double getEcmLeastAmount() {
        return ecmLeastAmount;
    }

    public int getHandAmount() {
        return handAmount;
    }

    public int getGreyFlag() {
        return greyFlag;
    }

    public int getLabelStatus() {
        return labelStatus;
    }

    public String getLabelStatusName() {
        return labelStatusName;
    }

    public String getLatestEndtime() {
        return latestEndtime;
    }

    public String getListingTime() {
        return listingTime;
    }

    public String getMarginTimes() {
        return marginTimes;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public int getOpenApplyInfo() {
        return openApplyInfo;
    }

    public boolean isSupportECM() {
        return supportECM;
    }

    public boolean isSupportEcmSubscribe() {
        return supportEcmSubscribe;
    }

    public boolean isSupportPublicSubscribe() {
        return supportPublicSubscribe;
    }

    public List<IpoTag> getTagList() {
        return tagList;
    }
}
