/*
 * addTitle and addItem each append one cell. The (row, column) setters turn that address into a
 * child index, so they only reach the intended cell when cells were added row by row with no gaps
 * and every child is a HandicapItemView.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Grid of label/value cells (HandicapItemView), filled row by row over columnCount columns. Cells
 * are addressed by (row, column) or by their index in adding order.
 */
public class HandicapView extends GridLayout {

    public HandicapView(Context context) {
        this(context, null);
    }

    public HandicapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTitle(@StringRes int title) {
        HandicapItemView item = addCell();
        item.setLabel(getContext().getString(title));
    }

    public void addItem(String title, boolean asMainStallButton, View.OnClickListener listener) {
        HandicapItemView item = addCell();
        item.setLabelWithListener(title, asMainStallButton, listener);
    }

    private HandicapItemView addCell() {
        HandicapItemView item = new HandicapItemView(getContext());
        // Width 0 with a column weight of 1 leaves all of the row's width as spare space, which
        // GridLayout shares out by weight, so the columns come out equally wide.
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = 0;
        addView(item, params);
        return item;
    }

    private HandicapItemView cell(int row, int column) {
        // With 4 columns, (2, 1) is child 9. An address past the last child gets null from
        // getChildAt, and the caller's setter then throws NullPointerException.
        return (HandicapItemView) getChildAt(row * getColumnCount() + column);
    }

    public void setTitle(int row, int column, @StringRes int title) {
        cell(row, column).setLabel(getContext().getString(title));
    }

    public void setValue(int row, int column, String value) {
        cell(row, column).setValue(value);
    }

    public void setColoredValue(int row, int column, String value, @ColorInt int color) {
        cell(row, column).setValueText(value, color);
    }

    /**
     * index counts cells in adding order across rows, the same numbering that cell computes.
     */
    public void setItemValue(int index, String value, @ColorInt int color) {
        ((HandicapItemView) getChildAt(index)).setValueText(value, color);
    }

    public void setCellVisibility(int row, int column, int visibility) {
        cell(row, column).setVisibility(visibility);
    }
}
