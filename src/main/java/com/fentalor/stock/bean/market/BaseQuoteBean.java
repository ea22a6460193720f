package com.fentalor.stock.bean.market;

/**
 * A row of a market page. Its tag is the code of the section it belongs to (e.g. "MAIN_ALL").
 */
public class BaseQuoteBean {
    private String tag;
    public String name;
    public String code;
    public String market;
    public String now;
    public String roc;
    public String changeText;
    public int color;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
