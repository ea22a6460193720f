package com.fentalor.stock.views.recycler;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class LinearTopSmoothScroller extends LinearSmoothScroller {

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    protected LinearTopSmoothScroller() {
        super(null);
    }

}
