/*
 * Gson model of one stock's warnings, parsed from the server reply: the stock's code and market,
 * its stockNtfs and stockForms entries, and a uuid. The quote info field is transient, so Gson
 * skips it and it only holds what setQuoteInfo is given after parsing. The expanded flag is local
 * state that callers toggle, and getStockId joins market and code into one key.
 */
package com.yx.basic.model.http.api.stock.remind.response;

import androidx.annotation.Keep;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class StockWarningResponse {
    @SerializedName("stockCode")
    private       String                mStockCode;
    //行情
    private transient QuoteInfo                mQuoteInfo;
    //是否展开的字段
    private boolean                     isExpanded = false;
    @SerializedName("stockForms")
    private       List<StockFormsBean>  mStockForms;
    @SerializedName("stockMarket")
    private       String                mStockMarket;
    @SerializedName("stockNtfs")
    private       List<StockNtfsBean>   mStockNtfs;
    /**
     * Primitive, so a reply without uuid leaves it at 0.
     */
    @SerializedName("uuid")
    private       long                  mUuid;


    private String mStockName;

    /**
     * Null until setQuoteInfo runs, since Gson never fills the transient field.
     */
    public QuoteInfo getQuoteInfo() {
        return mQuoteInfo;
    }

    public String getStockCode() {
        return mStockCode;
    }

    public List<StockFormsBean> getStockForms() {
        return mStockForms;
    }


    /**
     * 市场 + 代码
     */
    public String getStockId() {
        // Plain concatenation with no separator: market "X" and code "123" give "X123", and a null
        // market gives "null123".
        return mStockMarket + mStockCode;
    }


    public String getStockMarket() {
        return mStockMarket;
    }

    public String getStockName() {
        return mStockName;
    }

    public List<StockNtfsBean> getStockNtfs() {
        return mStockNtfs;
    }

    public long getUuid() {
        return mUuid;
    }

    /**
     * isExpanded is neither transient nor annotated, so Gson also maps it under the key
     * isExpanded; when that key is missing it keeps its initial false.
     */
    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setQuoteInfo(QuoteInfo quoteInfo) {
        mQuoteInfo = quoteInfo;
    }

    public void setStockCode(String stockCode) {
        mStockCode = stockCode;
    }

    public void setStockForms(List<StockFormsBean> stockForms) {
        mStockForms = stockForms;
    }

    public void setStockMarket(String stockMarket) {
        mStockMarket = stockMarket;
    }

    public void setStockName(String stockName) {
        mStockName = stockName;
    }

    public void setStockNtfs(List<StockNtfsBean> stockNtfs) {
        mStockNtfs = stockNtfs;
    }

    public void setUuid(long uuid) {
        mUuid = uuid;
    }


    /**
     * One entry of stockForms; its int fields are primitives, so a missing key reads as 0.
     */
    @Keep
    public static class StockFormsBean {
        @SerializedName("formShowType")
        private int    mFormShowType;
        @SerializedName("id")
        private String mId;
        @SerializedName("notifyType")
        private int    mNotifyType;
        @SerializedName("status")
        private int    mStatus;

        public int getFormShowType() {
            return mFormShowType;
        }

        public String getId() {
            return mId;
        }

        public int getNotifyType() {
            return mNotifyType;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setFormShowType(int formShowType) {
            mFormShowType = formShowType;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setNotifyType(int notifyType) {
            mNotifyType = notifyType;
        }

        public void setStatus(int status) {
            mStatus = status;
        }
    }

    /**
     * One entry of stockNtfs, using the same ntfType and ntfValue keys that
     * AddStockRemindRequestBody sends; here both are primitives, so a missing value reads as 0 or
     * 0.0 rather than null.
     */
    @Keep
    public static class StockNtfsBean {
        @SerializedName("id")
        private String mId;
        @SerializedName("notifyType")
        private int    mNotifyType;
        @SerializedName("ntfType")
        private int    mNtfType;
        @SerializedName("ntfValue")
        private double mNtfValue;
        @SerializedName("status")
        private int    mStatus;

        public String getId() {
            return mId;
        }

        public int getNotifyType() {
            return mNotifyType;
        }

        public int getNtfType() {
            return mNtfType;
        }

        public double getNtfValue() {
            return mNtfValue;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setNotifyType(int notifyType) {
            mNotifyType = notifyType;
        }

        public void setNtfType(int ntfType) {
            mNtfType = ntfType;
        }

        public void setNtfValue(double ntfValue) {
            mNtfValue = ntfValue;
        }

        public void setStatus(int status) {
            mStatus = status;
        }
    }
}
