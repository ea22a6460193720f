/*
 * Smooth scroller that vertically stops with the target item aligned to the start of the list.
 * Horizontal snapping keeps the default.
 */
package com.fentalor.stock.views.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class LinearTopSmoothScroller extends LinearSmoothScroller {

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    protected LinearTopSmoothScroller(Context context) {
        super(context);
    }

}
