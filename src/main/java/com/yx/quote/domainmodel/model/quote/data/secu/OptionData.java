/*
 * Adds option pricing values to the shared SecuData part of a quote: implied volatility, risk-free
 * rate, open interest, the Greeks, premium and settlement price. Each one is only read through a
 * getter.
 */
package com.yx.quote.domainmodel.model.quote.data.secu;

/**
 * The option-specific part of a quote.
 */
public class OptionData extends SecuData {
    private double implied_volatility;
    private double risk_free_interest_rate;
    /**
     * Held as a double here, while OptionChainData keeps openInterest as a long, so convert before
     * comparing the two.
     */
    private double open_interest;
    private double delta;
    private double gamma;
    private double theta;
    private double vega;
    private double rho;
    private double premium;
    private double settlement_price;

    /** Risk-free interest rate of the option's pricing, as a fraction (0.0525 is 5.25%). */
    public double getRiskFreeInterestRate() {
        return risk_free_interest_rate;
    }

    public double getOpen_interest() {
        return open_interest;
    }

    public double getImplied_volatility() {
        return implied_volatility;
    }

    public double getDelta() {
        return delta;
    }

    public double getGamma() {
        return gamma;
    }

    public double getTheta() {
        return theta;
    }

    public double getVega() {
        return vega;
    }

    public double getRho() {
        return rho;
    }

    public double getPremium() {
        return premium;
    }

    public double getSettlement_price() {
        return settlement_price;
    }
}
