package com.fentalor.stock.module.quote.stockquote.views;

import android.view.View;

import com.yx.quote.domainmodel.model.constant.GreyType;

/**
 * Order-book panels (depth, five-level handicap) have no data in the grey market: they hide while
 * the page shows the grey-market quote and show again for the normal quote.
 */
public final class GreyTypeUtil {
    private GreyTypeUtil() {
    }

    public static void setGreyType(View view, @GreyType int greyType) {
        view.setVisibility(greyType == GreyType.GREY ? View.GONE : View.VISIBLE);
    }
}
