package com.fentalor.stock.module.quote.api.bean;

/**
 * An underlying with its latest financial report (publishDate yyyyMMdd).
 */
public class AssetFinancial extends AssetBase {
    private String publishDate;

    public String getPublishDate() {
        return publishDate;
    }
}
