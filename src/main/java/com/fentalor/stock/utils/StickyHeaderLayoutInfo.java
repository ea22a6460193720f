/*
 * Abstracts the reverse-layout and orientation lookups that sticky headers need;
 * LinearStickyLayoutInfo implements it.
 */
package com.fentalor.stock.utils;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderLayoutInfo {

    boolean isReverseLayout(RecyclerView recyclerView);

    int getOrientation(RecyclerView recyclerView);
}
