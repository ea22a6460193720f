package com.fentalor.stock.module.quote.api.bean;

/**
 * The IPO of a stock as its quote page shows it: which subscription channels are open, time left
 * (seconds) and states.
 */
public class IpoInfo {
    private boolean supportEcm;
    private boolean supportFinance;
    private boolean supportCash;
    private long remainingTime;
    private int status;
    private int ecmStatus;
    private String greyTimeBegin;
    private String greyTimeEnd;
    /** Exchange of the offering, e.g. "HK", and the stock code, e.g. "00700" (subscription page). */
    private String exchangeType;
    private String stockCode;

    public String getExchangeType() {
        return exchangeType;
    }

    public String getStockCode() {
        return stockCode;
    }

    public boolean isSupportEcm() {
        return supportEcm;
    }

    public boolean isSupportFinance() {
        return supportFinance;
    }

    public boolean isSupportCash() {
        return supportCash;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public int getStatus() {
        return status;
    }

    public int getEcmStatus() {
        return ecmStatus;
    }

    public String getGreyTimeBegin() {
        return greyTimeBegin;
    }

    public void setGreyTimeBegin(String greyTimeBegin) {
        this.greyTimeBegin = greyTimeBegin;
    }

    public String getGreyTimeEnd() {
        return greyTimeEnd;
    }

    public void setGreyTimeEnd(String greyTimeEnd) {
        this.greyTimeEnd = greyTimeEnd;
    }
}
