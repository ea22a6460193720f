/*
 * Response for a strategy carousel. Gson fills two independent lists from successcases and
 * strategyremind, one of StrategyCase entries and one of StrategyRemind entries.
 */
package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * description: 策略轮播实体类
 */
@Keep
public class StrategyCarouselResponse {

    /**
     * 案例数据列表
     */
    @SerializedName("successcases")
    private List<StrategyCase> mStrategyCases;

    /**
     * 策略播报数据列表
     */
    @SerializedName("strategyremind")
    private List<StrategyRemind> mStrategyReminds;

    /**
     * Returns the stored list itself, not a copy, or null when successcases was absent.
     */
    public List<StrategyCase> getStrategyCases() {
        return this.mStrategyCases;
    }

    public void setStrategyCases(List<StrategyCase> strategyCases) {
        this.mStrategyCases = strategyCases;
    }

    public List<StrategyRemind> getStrategyReminds() {
        return this.mStrategyReminds;
    }

    public void setStrategyReminds(List<StrategyRemind> strategyReminds) {
        this.mStrategyReminds = strategyReminds;
    }
}
