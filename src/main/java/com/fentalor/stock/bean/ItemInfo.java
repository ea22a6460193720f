/*
 * Read-only holder of an order number, a title and a URL, all set once in the constructor and
 * exposed through getters.
 */
package com.fentalor.stock.bean;

public class ItemInfo {
    private int order;
    private String title;
    private String url;

    public ItemInfo(int order, String title, String url) {
        this.order = order;
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public String getUrl() {
        return url;
    }
}
