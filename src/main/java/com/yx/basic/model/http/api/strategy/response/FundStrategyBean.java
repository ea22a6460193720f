/*
 * Holds the fund-specific part of a strategy record as Gson fills it from snake_case JSON keys, on
 * top of whatever BaseStrategy declares. It adds a nested follow object and a nested payment item.
 * Absent objects stay null and absent primitives read 0.
 */
package com.yx.basic.model.http.api.strategy.response;

import com.google.gson.annotations.SerializedName;

/**
 * The fields have no accessors, so they are reachable only by reflection, such as the SerializedName
 * mapping.
 */
public class FundStrategyBean extends BaseStrategy {

    /**
     * Stays null when the JSON has no follow key, so any reader has to check it before going into
     * FollowInfo.
     */
    @SerializedName("follow")
    private FollowInfo follow;
    public static class FollowInfo {
        /**
         * Double rather than double, so a missing follow_money stays null instead of 0, unlike the
         * int fields beside it.
         */
        @SerializedName("follow_money")
        private Double followMoney;
        @SerializedName("money_type")
        private int moneyType;
        @SerializedName("profit")
        private Double profit;
        /**
         * Primitive int, so an absent people_count reads 0 and cannot be told apart from a real
         * zero.
         */
        @SerializedName("people_count")
        private int peopleCount;
    }

    @SerializedName("strategy_pay")
    private StrategyPayItem strategyPay;
    /**
     * Payment item for the strategy; both of its ints read 0 when their keys are absent.
     */
    public static class StrategyPayItem {

        @SerializedName("item_id")
        private int itemId;
        @SerializedName("product_type")
        private int productType;
    }

    //平均年收益率
    @SerializedName("average_rate_year")
    private int averureturnRate;
    //累计收益率
    @SerializedName("accureturn_rate")
    private Object accureturnRate;
    //最低起购金额
    @SerializedName("start_follow_money")
    private long startFollowMoney;
    //业绩基线
    @SerializedName("return_rate_N")
    private String returnRateN;
    //业绩基线值
    @SerializedName("return_rate_N_days")
    private String returnRateNDays;
    //策略开始日期
    @SerializedName("strategy_start")
    private String strategyStart;
    //定制金额类型
    @SerializedName("money_type")
    private int moneyType;
}
