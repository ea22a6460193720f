package com.yx.quote.domainmodel.model.quote.data.secu;

/**
 * The warrant-specific part of a quote.
 */
public class WarrantData extends SecuData {
    private double premium;
    private double street_ratio;

    public double getPremium() {
        return premium;
    }
}
