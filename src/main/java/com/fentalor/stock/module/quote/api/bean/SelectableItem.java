package com.fentalor.stock.module.quote.api.bean;

/**
 * A cell of the hot-stock picker: how many of the grid's 4 columns it spans and whether the user
 * picked it.
 */
public class SelectableItem {
    private int spanSize;
    private boolean selected;

    public int getSpanSize() {
        return spanSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SelectableItem(boolean selected, int spanSize) {
        this.selected = selected;
        this.spanSize = spanSize;
    }
}
