/*
 * The labels come from the min_gears_array resource in initItemData. bindRow sets each row's text
 * and returns true only for selectedIndex, and a tap stores the position before choose reports it.
 * selectedIndex starts at -1, so no row is marked until one is set or tapped.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;

import app.util.UiUtil;

import java.util.Arrays;

/**
 * Minute K-line gears (1, 5, 15, 30, 60, 120 minutes); position p is the chart's minute type p + 7.
 * The callback gets (position, label).
 */
public class MinGearPopup extends BaseListPopup<String> {
    private int selectedIndex = -1;

    public MinGearPopup(Context context) {
        super(context);
        useTextRows(context);
    }

    @Override
    protected void initItemData(Context context) {
        mData = Arrays.asList(context.getResources().getStringArray(R.array.min_gears_array));
    }

    @Override
    protected boolean bindRow(View row, TextView text, int position) {
        text.setText(mData.get(position));
        row.setOnClickListener(v -> {
            selectedIndex = position;
            choose(position);
        });
        return position == selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinds every row, so the previous choice loses its mark as well.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }

    /** The label at a position, or "" outside the list. */
    public String getItemPosition(int position) {
        // The bounds check keeps -1 or a stale index from reaching get, which would throw
        // IndexOutOfBoundsException on the fixed-size list from Arrays.asList.
        return position >= 0 && position < mData.size() ? mData.get(position) : "";
    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dpToPx(40.0f);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dpToPx(80.0f);
    }
}
