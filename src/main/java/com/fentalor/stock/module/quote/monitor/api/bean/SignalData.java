/*
 * Holds a signal's figures as strings that the server has already formatted, so display code can
 * show them without parsing. The class has getters only.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

/**
 * The figures of a signal, already formatted by the server.
 */
public class SignalData {
    private String amplitude;
    private String price;
    private String tradePrice;
    private String lots;
    private String multiple;

    public String getAmplitude() {
        return amplitude;
    }

    public String getPrice() {
        return price;
    }

    public String getTradePrice() {
        return tradePrice;
    }

    public String getLots() {
        return lots;
    }

    public String getMultiple() {
        return multiple;
    }
}
