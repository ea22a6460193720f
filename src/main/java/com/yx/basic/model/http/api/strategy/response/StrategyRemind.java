/*
 * One strategy alert entry: which strategy, which stock, the buy or sell direction and its date,
 * read by Gson from snake_case keys. The type helpers compare against StrategyBean's constants
 * rather than literals.
 */
package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * description: 策略提醒
 */

@Keep
public class StrategyRemind {

    /**
     * 买入或者卖出
     */
    @SerializedName("oper_direct_name")
    private String mOperDirectName;

    /**
     * 买入或者卖出日期
     */
    @SerializedName("oper_date")
    private String mOperDate;

    /**
     * 股票名字
     */
    @SerializedName("stock_name")
    private String mStockName;

    /**
     * 策略id
     */
    @SerializedName("strategy_id")
    private int mStrategyId;

    /**
     * 策略名
     */
    @SerializedName("strategy_name")
    private String mStrategyName;

    /**
     * 策略类型
     */
    @SerializedName("strategy_type")
    private int mStrategyType;

    /**
     * 策略版本号
     */
    @SerializedName("strategy_version")
    private int mStrategyVersion;

    /**
     * Server display text for the direction; nothing here turns it into a code, so any check on it
     * compares strings.
     */
    public String getOperDirectName() {
        return this.mOperDirectName;
    }

    public void setOperDirectName(String operDirectName) {
        this.mOperDirectName = operDirectName;
    }

    /**
     * Raw date string, not parsed, so its format is whatever the server sent.
     */
    public String getOperDate() {
        return this.mOperDate;
    }

    public void setOperDate(String operDate) {
        this.mOperDate = operDate;
    }

    public String getStockName() {
        return this.mStockName;
    }

    public void setStockName(String stockName) {
        this.mStockName = stockName;
    }

    /**
     * Primitive int, so a missing strategy_id reads 0 rather than null.
     */
    public int getStrategyId() {
        return this.mStrategyId;
    }

    public void setStrategyId(int strategyId) {
        this.mStrategyId = strategyId;
    }

    public String getStrategyName() {
        return this.mStrategyName;
    }

    public void setStrategyName(String strategyName) {
        this.mStrategyName = strategyName;
    }

    /**
     * 0 when strategy_type is absent; then none of the three helpers below is true.
     */
    public int getStrategyType() {
        return this.mStrategyType;
    }

    public void setStrategyType(int strategyType) {
        this.mStrategyType = strategyType;
    }

    /**
     * Reads 0 when strategy_version is missing.
     */
    public int getStrategyVersion() {
        return this.mStrategyVersion;
    }

    public void setStrategyVersion(int strategyVersion) {
        this.mStrategyVersion = strategyVersion;
    }

    public boolean isLongStrategy() {
        return mStrategyType == StrategyBean.TYPE_LONG;
    }

    public boolean isShortStrategy() {
        return mStrategyType == StrategyBean.TYPE_SHORT;
    }

    /**
     * The name is spelled isETFStrategy here but isEtfStrategy on StrategyCase and StrategyBean.
     */
    public boolean isETFStrategy() {
        // True only for code 3, the same test StrategyCase and StrategyBean make.
        return mStrategyType == StrategyBean.TYPE_ETF;
    }
}
