package com.fentalor.stock.module.trade.views;

import android.widget.RelativeLayout;

public class TradeRelativeLayout extends RelativeLayout {

    protected TradeRelativeLayout() {
        super(null);
    }

    /**
     * Empty by default; subclasses override to redraw.
     */
    public void refresh() {
    }
}
