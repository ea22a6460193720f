package com.fentalor.stock.bean.market;

/**
 * A row of a market page. Its tag is the code of the section it belongs to (e.g. "MAIN_ALL").
 */
public class BaseQuoteBean {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
