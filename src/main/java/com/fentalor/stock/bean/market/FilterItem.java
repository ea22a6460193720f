package com.fentalor.stock.bean.market;

/**
 * The header of a market's "all stocks" section, whose rows can be sorted by the field picked in
 * its grid.
 */
public class FilterItem extends BaseFlowBean {

    public FilterItem(String code, String market) {
        super(code, market);
    }
}
