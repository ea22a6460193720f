/*
 * Gson response wrapper for the list of per-stock warning entries read from the lowercase
 * stocklist key; the list is null when the key is absent.
 */
package com.yx.basic.model.http.api.stock.remind.response;

import androidx.annotation.Keep;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

@Keep
public class StockAllWarningResponse {

    @SerializedName("stocklist")
    private ArrayList<StockWarningResponse> mStockList;

    public ArrayList<StockWarningResponse> getStockList() {
        return mStockList;
    }

    public void setStockList(ArrayList<StockWarningResponse> stockList) {
        mStockList = stockList;
    }


}
