/*
 * Carries the offer's terms as read-only values: identifiers as strings, money type as an int
 * code, and the price cap, minimums, steps, fee and usable cash as doubles, plus one nested
 * AppLink. No setter or constructor in the class fills the fields.
 */
package com.fentalor.stock.module.quote.api.bean;

/**
 * The international (ECM) offer of an IPO: the stock, money type, price cap, minimums and steps,
 * fees, the cash usable and the links and reminders shown.
 */
public class EcmInfo {
    private String stockCode;
    private String stockName;
    private String exchangeType;
    private String listExchanges;
    private int moneyType;
    private double priceMax;
    private double leastAmount;
    /**
     * Minimum and step are each held twice, once as a money amount and once as a quantity, and
     * both quantities are doubles, not whole numbers.
     */
    private double leastQuantity;
    private double incrementalAmount;
    private double incrementalQuantity;
    /**
     * The fee is kept both as a number here and as a string in ecmFeeOriginal.
     */
    private double ecmFee;
    private String ecmFeeOriginal;
    private double avaiableUseMoney;
    private String kindlyReminder;
    private String prospectusLink;
    private AppLink ecmAppLinkDto;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getListExchanges() {
        return listExchanges;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public double getPriceMax() {
        return priceMax;
    }

    public double getLeastAmount() {
        return leastAmount;
    }

    public double getLeastQuantity() {
        return leastQuantity;
    }

    public double getIncrementalAmount() {
        return incrementalAmount;
    }

    public double getIncrementalQuantity() {
        return incrementalQuantity;
    }

    public double getEcmFee() {
        return ecmFee;
    }

    public String getEcmFeeOriginal() {
        return ecmFeeOriginal;
    }

    public double getAvaiableUseMoney() {
        return avaiableUseMoney;
    }

    public String getKindlyReminder() {
        return kindlyReminder;
    }

    public String getProspectusLink() {
        return prospectusLink;
    }

    public AppLink getEcmAppLinkDto() {
        return ecmAppLinkDto;
    }

    /**
     * A link shown in the offer's text.
     */
    public static class AppLink {
        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
