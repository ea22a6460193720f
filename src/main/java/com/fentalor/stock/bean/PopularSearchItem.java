package com.fentalor.stock.bean;

import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

/**
 * The popular searches row of the search page.
 */
public class PopularSearchItem {
    private final List<Stock> stocks;

    public PopularSearchItem(List<Stock> stocks) {
        this.stocks = stocks;
    }

    public List<Stock> getStocks() {
        return stocks;
    }
}
