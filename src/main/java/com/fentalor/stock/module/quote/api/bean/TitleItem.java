package com.fentalor.stock.module.quote.api.bean;

/**
 * A section title, spanning the whole row; subTitle may be null.
 */
public class TitleItem extends SelectableItem {
    private String title;
    private String subTitle;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public TitleItem(String title, String subTitle) {
        super(false, 4);
        this.title = title;
        this.subTitle = subTitle;
    }

    public TitleItem(String title) {
        this(title, null);
    }
}
