/*
 * Carries a list of MultiassetBean items, a list of StrategyBean entries and an int price_base. It
 * also inherits the fromCache flag from CacheableResponse, so callers can tell a cached copy from
 * a fresh one. Absent lists stay null.
 */
package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

import com.fentalor.stock.module.quote.api.bean.MultiassetBean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class StrategyHomeResponse extends CacheableResponse {
    @SerializedName("multiasset")
    private List<MultiassetBean> mMultiasset;

    @SerializedName("strategy_list")
    private List<StrategyBean> mStrategyBeans;

    /**
     * Protected, so subclasses and classes in the same package can read it directly; 0 when
     * price_base is absent.
     */
    @SerializedName("price_base")
    protected int mPriceBase;

    public List<MultiassetBean> getMultiasset() {
        return mMultiasset;
    }

    public void setMultiasset(List<MultiassetBean> multiasset) {
        this.mMultiasset = multiasset;
    }

    public int getPriceBase() {
        return mPriceBase;
    }

    public void setPriceBase(int priceBase) {
        this.mPriceBase = priceBase;
    }

    /**
     * Returns the stored list without copying, so edits by the caller change this response.
     */
    public List<StrategyBean> getStrategyBeans() {
        return mStrategyBeans;
    }

    public void setStrategyBeans(List<StrategyBean> strategyBeans) {
        this.mStrategyBeans = strategyBeans;
    }
}
