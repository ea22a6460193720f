/*
 * Gson request body for adding a stock reminder: callers fill it through the setters, and Gson
 * turns the annotated fields into JSON keys such as ntfType and stockCode. Three fields are boxed
 * and start as null, and the rest are primitives with fixed defaults.
 */
package com.yx.basic.model.http.api.stock.remind.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AddStockRemindRequestBody {

    /**
     * Boxed, as are the condition value and form show type below, so an unset value stays null;
     * Gson's default settings leave null fields out of the JSON. The primitive fields always go
     * out, as 0 when never set.
     */
    @SerializedName("ntfType")
    private Integer mConditionShowType;
    @SerializedName("ntfValue")
    private Double mConditionValue;
    @SerializedName("formShowType")
    private Integer mFormShowType;
    @SerializedName("notifyType")
    private int mNotifyType;
    /**
     * This field has no setter or getter, so every body sends sourceType 1.
     */
    @SerializedName("sourceType")
    private int mSourceType = 1;
    @SerializedName("status")
    private int mStatus;
    @SerializedName("stockCode")
    private String mStockCode;
    @SerializedName("stockMarket")
    private String mStockMarket;

    public Integer getConditionShowType() {
        return mConditionShowType;
    }

    public Double getConditionValue() {
        return mConditionValue;
    }

    public Integer getFormShowType() {
        return mFormShowType;
    }

    public int getNotifyType() {
        return mNotifyType;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStockCode() {
        return mStockCode;
    }

    public String getStockMarket() {
        return mStockMarket;
    }

    public void setConditionShowType(int conditionShowType) {
        mConditionShowType = conditionShowType;
    }

    public void setConditionValue(double conditionValue) {
        mConditionValue = conditionValue;
    }

    public void setFormShowType(int formShowType) {
        mFormShowType = formShowType;
    }

    public void setNotifyType(int notifyType) {
        mNotifyType = notifyType;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setStockCode(String stockCode) {
        mStockCode = stockCode;
    }

    public void setStockMarket(String stockMarket) {
        mStockMarket = stockMarket;
    }
}
