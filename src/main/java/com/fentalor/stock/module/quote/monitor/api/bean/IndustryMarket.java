package com.fentalor.stock.module.quote.monitor.api.bean;

import java.util.List;

/**
 * The industry categories of one market at a version.
 */
public class IndustryMarket {
    private int version;
    private List<Industry> industries;

    public int getVersion() {
        return version;
    }

    public List<Industry> getIndustries() {
        return industries;
    }
}
