package com.yx.quote.domainmodel.model.quote.data.secu;

/**
 * The option-specific part of a quote.
 */
public class OptionData extends SecuData {
    private double implied_volatility;
    private double open_interest;

    public double getImplied_volatility() {
        return implied_volatility;
    }
}
