/*
 * One strategy case entry: buy and sell dates and operation names, stock name, return, and the
 * strategy's id, name, type and version. Gson reads these from snake_case keys into m-prefixed
 * fields. Dates and return stay as server strings. The type helpers compare against StrategyBean's
 * constants, so both classes share one set of codes.
 */
package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * description: 案例实体类
 */
@Keep
public class StrategyCase {

    /**
     * 买入日期
     */
    @SerializedName("oper_in_date")
    private String mOperInDate;

    /**
     * 买入操作名称
     */
    @SerializedName("oper_in_name")
    private String mOperInName;

    /**
     * 卖出日期
     */
    @SerializedName("oper_out_date")
    private String mOperOutDate;

    /**
     * 卖出操作名称
     */
    @SerializedName("oper_out_name")
    private String mOperOutName;

    /**
     * 收益
     */
    @SerializedName("return_rate")
    private String mReturnRate;

    /**
     * 股票名称
     */
    @SerializedName("stock_name")
    private String mStockName;

    /**
     * 策略id
     */
    @SerializedName("strategy_id")
    private int mStrategyId;

    /**
     * 策略名称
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
     * Date kept as the server sent it; nothing here parses it, so its format is unchecked.
     */
    public String getOperInDate() {
        return this.mOperInDate;
    }

    public void setOperInDate(String operInDate) {
        this.mOperInDate = operInDate;
    }

    public String getOperInName() {
        return this.mOperInName;
    }

    public void setOperInName(String operInName) {
        this.mOperInName = operInName;
    }

    public String getOperOutDate() {
        return this.mOperOutDate;
    }

    public void setOperOutDate(String operOutDate) {
        this.mOperOutDate = operOutDate;
    }

    public String getOperOutName() {
        return this.mOperOutName;
    }

    public void setOperOutName(String operOutName) {
        this.mOperOutName = operOutName;
    }

    /**
     * Raw return_rate string; no parsing or formatting happens here, so any sign or percent mark
     * is exactly what the server sent.
     */
    public String getReturnRate() {
        return this.mReturnRate;
    }

    public void setReturnRate(String returnRate) {
        this.mReturnRate = returnRate;
    }

    public String getStockName() {
        return this.mStockName;
    }

    public void setStockName(String stockName) {
        this.mStockName = stockName;
    }

    /**
     * 0 when strategy_id is absent, because the field is a primitive int.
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
     * 0 when strategy_type is absent; then none of the three helpers below returns true.
     */
    public int getStrategyType() {
        return this.mStrategyType;
    }

    public void setStrategyType(int strategyType) {
        this.mStrategyType = strategyType;
    }

    /**
     * Like the id, reads 0 when strategy_version is missing from the JSON.
     */
    public int getStrategyVersion() {
        return this.mStrategyVersion;
    }

    public void setStrategyVersion(int strategyVersion) {
        this.mStrategyVersion = strategyVersion;
    }

    /**
     * Compares with StrategyBean.TYPE_LONG rather than a literal, so changing that constant
     * changes this check too.
     */
    public boolean isLongStrategy() {
        return mStrategyType == StrategyBean.TYPE_LONG;
    }

    /**
     * True only for code 2.
     */
    public boolean isShortStrategy() {
        return mStrategyType == StrategyBean.TYPE_SHORT;
    }

    //etf策略
    public boolean isEtfStrategy() {
        // Types 4 and 5 have no check on this class.
        return mStrategyType == StrategyBean.TYPE_ETF;
    }
}
