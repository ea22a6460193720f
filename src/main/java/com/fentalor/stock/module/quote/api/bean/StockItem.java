package com.fentalor.stock.module.quote.api.bean;

/**
 * A stock offered for the watchlist; code is its id, e.g. "hk00700".
 */
public class StockItem extends SelectableItem {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public StockItem(String code, String name, boolean selected, int spanSize) {
        super(selected, spanSize);
        this.code = code;
        this.name = name;
    }

    public String getStockId() {
        return code;
    }
}
