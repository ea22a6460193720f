/*
 * Holds the body of the option profit-loss request that
 * OptionAnalyzeHttpLoader.queryOptionProfitLoss posts as JSON. Gson writes the RequestBean entries
 * as an array under the key "params", and each entry carries code, market, overlayStock, priceType
 * and tradingType.
 */
package com.yx.basic.model.http.api.option.request;

import androidx.annotation.Keep;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class OptionProfitLossRequest {
    @SerializedName("params")
    private List<RequestBean> mRequestBeans;

    public List<RequestBean> getRequestBeans() {
        return mRequestBeans;
    }

    /**
     * Replaces any earlier list with an immutable one-element list, so adding to the list returned
     * by getRequestBeans afterwards throws UnsupportedOperationException. A null argument gives a
     * list holding one null entry.
     */
    public void setRequestBean(RequestBean requestBean) {
        mRequestBeans = Collections.singletonList(requestBean);
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the request. If
     * neither setter is called, the field stays null.
     */
    public void setRequestBeans(List<RequestBean> requestBeans) {
        mRequestBeans = requestBeans;
    }

    @Keep
    public static class RequestBean {
        @SerializedName("code")
        private String mCode;
        @SerializedName("market")
        private String mMarket;
        @SerializedName("overlayStock")
        private boolean mOverlayStock;
        @SerializedName("priceType")
        private int mPriceType;
        @SerializedName("tradingType")
        private int mTradingType;

        public String getCode() {
            return mCode;
        }

        public void setCode(String code) {
            mCode = code;
        }

        public String getMarket() {
            return mMarket;
        }

        public void setMarket(String market) {
            mMarket = market;
        }

        public int getPriceType() {
            return mPriceType;
        }

        public void setPriceType(int priceType) {
            mPriceType = priceType;
        }

        public int getTradingType() {
            return mTradingType;
        }

        public void setTradingType(int tradingType) {
            mTradingType = tradingType;
        }

        public boolean isOverlayStock() {
            return mOverlayStock;
        }

        public void setOverlayStock(boolean overlayStock) {
            mOverlayStock = overlayStock;
        }
    }
}
