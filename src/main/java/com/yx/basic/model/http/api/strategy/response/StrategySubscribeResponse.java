/*
 * Wraps the user's custom strategy list, each entry a StrategyBean; the list is null when
 * strategy_list is absent.
 */
package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 我的定制策略响应 bean
 */
@Keep
public class StrategySubscribeResponse {

    /**
     * 当前策略列表，请根据"strategy_type"的值区分策略类型
     */
    @SerializedName("strategy_list")
    private List<StrategyBean> mStrategyList;

    /**
     * Returns the stored list without copying.
     */
    public List<StrategyBean> getStrategyList() {
        return this.mStrategyList;
    }

    public void setStrategyList(List<StrategyBean> strategyList) {
        this.mStrategyList = strategyList;
    }
}
