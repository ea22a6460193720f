package com.fentalor.stock.module.quote.api.bean;

/**
 * The reward offered for an international offer application.
 */
public class EcmRewardBean {
    private double rewardAmount;
    private String rewardDesc;
}
