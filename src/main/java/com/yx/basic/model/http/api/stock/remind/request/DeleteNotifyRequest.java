/*
 * Gson request body for deleting stock notices: two lists of String ids under delStockNtfs and
 * delStockForms, scoped to one stock by its code and market.
 */
package com.yx.basic.model.http.api.stock.remind.request;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeleteNotifyRequest {

    /**
     * The setters keep the caller's list reference, not a copy, so changes made to that list
     * before serialization are sent too. A list left null is omitted under Gson's default
     * settings.
     */
    @SerializedName("delStockNtfs")
    private List<String> mDelStockNtfs;
    @SerializedName("delStockForms")
    private List<String> mDelStockForms;
    //标的代码
    @SerializedName("stockCode")
    private String mStockCode;
    //标的市场
    @SerializedName("stockMarket")
    private String mStockMarket;

    public List<String> getDelStockForms() {
        return mDelStockForms;
    }

    public List<String> getDelStockNtfs() {
        return mDelStockNtfs;
    }

    public String getStockCode() {
        return mStockCode;
    }

    public String getStockMarket() {
        return mStockMarket;
    }

    public void setDelStockForms(List<String> delStockForms) {
        mDelStockForms = delStockForms;
    }

    public void setDelStockNtfs(List<String> delStockNtfs) {
        mDelStockNtfs = delStockNtfs;
    }

    public void setStockCode(String stockCode) {
        mStockCode = stockCode;
    }

    public void setStockMarket(String stockMarket) {
        mStockMarket = stockMarket;
    }
}
