package com.yx.basic.model.http.api.strategy.response;

import jsonmapping.JsonName;

/**
 * The fields have no accessors, so they are reachable only by reflection, such as the JsonName
 * mapping.
 */
public class FundStrategyBean extends BaseStrategy {

    @JsonName("follow")
    private FollowInfo follow;
    /**
     * The money and profit fields are Double and stay null when unset. The count is an int and
     * defaults to 0.
     */
    public static class FollowInfo {
        @JsonName("follow_money")
        private Double followMoney;
        /**
         * The same key also appears on the outer bean. They are separate objects, so the two never
         * clash.
         */
        @JsonName("money_type")
        private int moneyType;
        @JsonName("profit")
        private Double profit;
        @JsonName("people_count")
        private int peopleCount;
    }

    @JsonName("strategy_pay")
    private StrategyPayItem strategyPay;
    /**
     * Both ids are int, so an absent value reads as 0.
     */
    public static class StrategyPayItem {

        @JsonName("item_id")
        private int itemId;
        @JsonName("product_type")
        private int productType;
    }

    //平均年收益率
    @JsonName("average_rate_year")
    private int averureturnRate;
    //累计收益率
    @JsonName("accureturn_rate")
    private Object accureturnRate;
    //最低起购金额
    @JsonName("start_follow_money")
    private long startFollowMoney;
    //业绩基线
    @JsonName("return_rate_N")
    private String returnRateN;
    //业绩基线值
    @JsonName("return_rate_N_days")
    private String returnRateNDays;
    //策略开始日期
    @JsonName("strategy_start")
    private String strategyStart;
    //定制金额类型
    @JsonName("money_type")
    private int moneyType;
}
