/*
 * Adds a strategy's code, name, version, logo and annual return to the selection flag and span
 * held by SelectableItem.
 */
package com.fentalor.stock.module.quote.api.bean;

/**
 * A strategy offered for subscription: its code and version, logo and annual return (a fraction
 * as text, e.g. "0.1234").
 */
public class StrategyItem2 extends SelectableItem {
    private String code;
    private String name;
    private int version;
    private String logoUrl;
    private String annualReturn;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAnnualReturn() {
        return annualReturn;
    }

    /**
     * The selection flag and span go to SelectableItem first; the rest are stored as given.
     * annualReturn stays text, so "0.1234" reads as 12.34% only once parsed.
     */
    public StrategyItem2(String code, String name, int version, String logoUrl, String annualReturn, boolean selected, int spanSize) {
        super(selected, spanSize);
        this.code = code;
        this.name = name;
        this.version = version;
        this.logoUrl = logoUrl;
        this.annualReturn = annualReturn;
    }
}
