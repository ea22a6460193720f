/*
 * bindRow writes each OrderTypeInfo's title into its row and returns true only for the row at
 * selectedPosition. A tap records the position before choose reports it, so a later bind marks the
 * new row. OrderTypeInfo is an immutable pair of request code and display title.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.UiUtil;

/**
 * Choice of announcement types. The row at the selected position is highlighted; the callback
 * gets (position, OrderTypeInfo), whose type is the code the request takes.
 */
public class TypePopup extends BaseListPopup<TypePopup.OrderTypeInfo> {
    /**
     * Set by the constructor; after that only a tap changes it, and no setter here rebinds the
     * rows.
     */
    private int selectedPosition;

    public TypePopup(Context context, int selectedPosition) {
        super(context);
        this.selectedPosition = selectedPosition;
        useTextRows(context);
    }

    @Override
    protected boolean bindRow(View row, TextView text, int position) {
        text.setText(mData.get(position).getTitle());
        row.setOnClickListener(v -> {
            selectedPosition = position;
            choose(position);
        });
        return position == selectedPosition;
    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dpToPx(40.0f);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dpToPx(110.0f);
    }

    public static class OrderTypeInfo {
        private final int type;
        private final String title;

        public OrderTypeInfo(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
