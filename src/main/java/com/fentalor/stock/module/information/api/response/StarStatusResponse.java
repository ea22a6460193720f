package com.fentalor.stock.module.information.api.response;

import androidx.annotation.Keep;

/**
 * Whether the user collected the article.
 */
@Keep
public class StarStatusResponse {
    private boolean star;

    public boolean isStar() {
        return star;
    }
}
