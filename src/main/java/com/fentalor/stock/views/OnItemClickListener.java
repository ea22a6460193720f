package com.fentalor.stock.views;

/**
 * A tap on choice position of a list.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
