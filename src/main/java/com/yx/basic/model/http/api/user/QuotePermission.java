package com.yx.basic.model.http.api.user;

import androidx.annotation.Keep;

/**
 * One market's quote permission: its level (0 delayed, 1 basic, 2 real time and up for deeper
 * levels) and the short name shown for it (e.g. "LV2").
 */
@Keep
public class QuotePermission {
    private int level;
    private String shorterName;

    public int getLevel() {
        return level;
    }

    public String getShorterName() {
        return shorterName;
    }
}
