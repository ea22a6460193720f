/*
 * Holds a row's title, text and integer type, where `title` can be set only through the
 * three-argument constructor.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

public class MonitorBaseBean {
    protected String title;
    protected String text;
    protected int type;

    public MonitorBaseBean() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public MonitorBaseBean(String title, String text, int type) {
        this.title = title;
        this.text = text;
        this.type = type;
    }
}
