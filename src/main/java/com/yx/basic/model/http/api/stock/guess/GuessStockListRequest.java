package com.yx.basic.model.http.api.stock.guess;

import androidx.annotation.Keep;

/**
 * Page of the guess list; theme_id null lists every theme.
 */
@Keep
public class GuessStockListRequest {
    private Integer theme_id;
    private int offset;
    private int limit;

    public Integer getTheme_id() {
        return theme_id;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }
}
