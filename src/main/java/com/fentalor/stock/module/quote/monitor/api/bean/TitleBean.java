/*
 * Holds a single title string set after construction.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

public class TitleBean {

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
