/*
 * Adds warrant measures to the shared SecuData part of a quote: premium, street ratio, breakeven
 * point, effective leverage and implied volatility. Each is only read through a getter, and none
 * is derived from another or from the quote's prices.
 */
package com.yx.quote.domainmodel.model.quote.data.secu;

/**
 * The warrant-specific part of a quote.
 */
public class WarrantData extends SecuData {
    private double premium;
    private double street_ratio;
    private double breakeven_point;
    private double effective_leverage;
    private double implied_volatility;

    public double getStreet_ratio() {
        return street_ratio;
    }

    public double getPremium() {
        return premium;
    }

    public double getBreakeven_point() {
        return breakeven_point;
    }

    public double getEffective_leverage() {
        return effective_leverage;
    }

    public double getImplied_volatility() {
        return implied_volatility;
    }
}
