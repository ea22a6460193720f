package com.fentalor.stock.module.quote.api.bean;

/**
 * A label of an IPO.
 */
public class IpoTag {
    private String tagText;

    public String getTagText() {
        return tagText;
    }
}
