/*
 * RelativeLayout base with a no-op refresh hook that subclasses override.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class TradeRelativeLayout extends RelativeLayout {

    protected TradeRelativeLayout(Context context) {
        super(context);
    }

    public void refresh() {
    }
}
