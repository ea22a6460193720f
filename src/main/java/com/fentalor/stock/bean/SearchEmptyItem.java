package com.fentalor.stock.bean;

import androidx.annotation.StringRes;

/**
 * The row shown when a search page section has nothing, with its text.
 */
public class SearchEmptyItem {
    @StringRes
    private final int textRes;

    public SearchEmptyItem(@StringRes int textRes) {
        this.textRes = textRes;
    }

    @StringRes
    public int getTextRes() {
        return textRes;
    }
}
