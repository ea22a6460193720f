/*
 * Holds the terms of a warrant or bull/bear contract as read-only fields: the underlying, issuer,
 * ratios, strike, call price, upper and lower strikes, and the maturity and last trading dates.
 * The dates are strings, unlike OptionInfo's numeric expDate, so parse them before comparing.
 */
package com.yx.quote.domainmodel.model.secu.info;

import com.yx.quote.domainmodel.model.Stock;

/**
 * Terms of a warrant or bull/bear contract and the security it is written on.
 */
public class WarrantInfo {
    private Stock relative_stock;
    private String issuer;
    private double conversion_ratio;
    private double entitlement_ratio;
    private double strike_price;
    /**
     * The call price and the upper and lower strikes read as 0 when unset, so a 0 can't be told
     * apart from a missing term.
     */
    private double call_price;
    private double upper_strike;
    private double lower_strike;
    private String maturity_date;
    private String last_trading_date;

    public Stock getRelative_stock() {
        return relative_stock;
    }

    public String getIssuer() {
        return issuer;
    }

    public double getConversion_ratio() {
        return conversion_ratio;
    }

    public double getEntitlement_ratio() {
        return entitlement_ratio;
    }

    public double getStrike_price() {
        return strike_price;
    }

    public double getCall_price() {
        return call_price;
    }

    public double getUpper_strike() {
        return upper_strike;
    }

    public double getLower_strike() {
        return lower_strike;
    }

    public String getMaturity_date() {
        return maturity_date;
    }

    public String getLast_trading_date() {
        return last_trading_date;
    }
}
