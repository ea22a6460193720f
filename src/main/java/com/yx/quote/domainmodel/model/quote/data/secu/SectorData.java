package com.yx.quote.domainmodel.model.quote.data.secu;

import com.yx.quote.domainmodel.model.Stock;

/**
 * The sector-specific part of a quote: its leading member.
 */
public class SectorData extends SecuData {
    private Stock lead_stock;
    private double lead_roc;

    public Stock getLead_stock() {
        return lead_stock;
    }

    public double getLead_roc() {
        return lead_roc;
    }
}
