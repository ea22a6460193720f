package com.fentalor.stock.bean;

/**
 * A section title of the search page: title, optional subtitle, optional "more" text, and a tag
 * telling which section its "more" opens.
 */
public class SearchTitleItem {
    private final String title;
    private final String subTitle;
    private final String moreText;
    private final String tag;

    public SearchTitleItem(String title, String subTitle, String moreText, String tag) {
        this.title = title;
        this.subTitle = subTitle;
        this.moreText = moreText;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getMoreText() {
        return moreText;
    }

    public String getTag() {
        return tag;
    }
}
