/*
 * Mutable holder for one order's fields, filled through setters and read back through getters.
 * Numeric fields are stored boxed, so a field that was never set stays null. The price getters
 * turn null into 0 through orZero, so a reader cannot tell an unset price from one set to 0.
 */
package com.fentalor.stock.module.trade.api.request;

import androidx.annotation.Keep;

/**
 * An order as the trade form builds it. Prices left unset are not sent (a market order has no
 * price); their getters read them as 0. TradeLoader turns condition and smart orders into an
 * EntrustConditionOrderRequest.
 */
@Keep
public class EntrustOrderRequest {
    private String market;
    private String symbol;
    private String entrustProp;
    private String entrustSide;
    /**
     * Kept as text; the setter accepts any CharSequence, so an input field's text can be passed
     * straight in.
     */
    private String entrustQty;
    /**
     * The boxed Double fields can only be set to non-null values, because the setters take
     * primitives. A price that has been set therefore cannot be returned to unset on the same
     * object.
     */
    private Double entrustPrice;
    private String orderValidity;
    private String orderExpiryDate;
    private String tradePeriod;
    private String shortSell;
    private String icebergMaxFloor;
    private String conditionType;
    private Double conditionPrice;
    private Double stopSurplusPrice;
    private Double stopLossPrice;
    private String smartTriggerPrice;
    /**
     * Boxed like the prices; a null value reads as 0 through its getter.
     */
    private Integer smartTriggerPriceType;
    private String smartEntrustPriceType;
    private String marketPrice;
    private String smartOrderId;
    /**
     * Null and false both read as false through isForceEntrustFlag.
     */
    private Boolean forceEntrustFlag;

    /**
     * Maps null to 0.0 for the primitive getters, which would otherwise throw on unboxing.
     */
    private static double orZero(Double value) {
        return value == null ? 0.0 : value;
    }

    public String getMarket() { return market; }
    public void setMarket(String market) { this.market = market; }
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public String getEntrustProp() { return entrustProp; }
    public void setEntrustProp(String entrustProp) { this.entrustProp = entrustProp; }
    public String getEntrustSide() { return entrustSide; }
    public void setEntrustSide(String entrustSide) { this.entrustSide = entrustSide; }
    public String getEntrustQty() { return entrustQty; }
    /**
     * A null argument keeps the quantity null instead of turning it into the text "null".
     */
    public void setEntrustQty(CharSequence entrustQty) { this.entrustQty = entrustQty == null ? null : entrustQty.toString(); }
    public double getEntrustPrice() { return orZero(entrustPrice); }
    public void setEntrustPrice(double entrustPrice) { this.entrustPrice = entrustPrice; }
    public String getOrderValidity() { return orderValidity; }
    public void setOrderValidity(String orderValidity) { this.orderValidity = orderValidity; }
    public String getOrderExpiryDate() { return orderExpiryDate; }
    public void setOrderExpiryDate(String orderExpiryDate) { this.orderExpiryDate = orderExpiryDate; }
    public String getTradePeriod() { return tradePeriod; }
    public void setTradePeriod(String tradePeriod) { this.tradePeriod = tradePeriod; }
    public String getShortSell() { return shortSell; }
    public void setShortSell(String shortSell) { this.shortSell = shortSell; }
    public String getIcebergMaxFloor() { return icebergMaxFloor; }
    public void setIcebergMaxFloor(String icebergMaxFloor) { this.icebergMaxFloor = icebergMaxFloor; }
    public String getConditionType() { return conditionType; }
    public void setConditionType(String conditionType) { this.conditionType = conditionType; }
    public double getConditionPrice() { return orZero(conditionPrice); }
    public void setConditionPrice(double conditionPrice) { this.conditionPrice = conditionPrice; }
    public double getStopSurplusPrice() { return orZero(stopSurplusPrice); }
    public void setStopSurplusPrice(double stopSurplusPrice) { this.stopSurplusPrice = stopSurplusPrice; }
    public double getStopLossPrice() { return orZero(stopLossPrice); }
    public void setStopLossPrice(double stopLossPrice) { this.stopLossPrice = stopLossPrice; }
    public String getSmartTriggerPrice() { return smartTriggerPrice; }
    public void setSmartTriggerPrice(String smartTriggerPrice) { this.smartTriggerPrice = smartTriggerPrice; }
    /**
     * An unset trigger price type reads as 0.
     */
    public int getSmartTriggerPriceType() { return smartTriggerPriceType == null ? 0 : smartTriggerPriceType; }
    public void setSmartTriggerPriceType(int smartTriggerPriceType) { this.smartTriggerPriceType = smartTriggerPriceType; }
    public String getSmartEntrustPriceType() { return smartEntrustPriceType; }
    public void setSmartEntrustPriceType(String smartEntrustPriceType) { this.smartEntrustPriceType = smartEntrustPriceType; }
    public String getMarketPrice() { return marketPrice; }
    public void setMarketPrice(String marketPrice) { this.marketPrice = marketPrice; }
    public String getSmartOrderId() { return smartOrderId; }
    public void setSmartOrderId(String smartOrderId) { this.smartOrderId = smartOrderId; }
    public boolean isForceEntrustFlag() { return forceEntrustFlag != null && forceEntrustFlag; }
    public void setForceEntrustFlag(boolean forceEntrustFlag) { this.forceEntrustFlag = forceEntrustFlag; }
}
