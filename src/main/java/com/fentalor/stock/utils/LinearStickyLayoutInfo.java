/*
 * Reads layout direction facts for sticky headers from the RecyclerView's current layout manager.
 * Both queries look the manager up on every call, so a manager swapped later is seen. Each passes
 * the manager through the same type check before casting, so a non-linear manager fails with
 * IllegalStateException instead of a ClassCastException.
 */
package com.fentalor.stock.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearStickyLayoutInfo implements StickyHeaderLayoutInfo {
    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLinearLayoutManager(layoutManager);
        return ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        checkLinearLayoutManager(layoutManager);
        return ((LinearLayoutManager) layoutManager).getOrientation();
    }

    private void checkLinearLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // A null manager also fails here, because instanceof is false for null; subclasses of
        // LinearLayoutManager pass.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
