/*
 * Wheel adapter that fixes the item layout, its text view id and the text styling, so callers
 * supply only the base WheelAdapter arguments and items.
 */
package com.fentalor.stock.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.fentalor.stock.R;

import wheel.WheelAdapter;

public class CustomTextArrayAdapter extends WheelAdapter {
    public CustomTextArrayAdapter(Context context, int textViewResourceId, int wheelResourceId, WheelAdapter.Items<String> items) {
        super(context, textViewResourceId, wheelResourceId, items);
        initDefaults();
    }

    /**
     * Runs after super, so these settings replace the base defaults; selected and unselected text
     * share size 14 and the default typeface and differ only in color.
     */
    private void initDefaults() {
        setItemLayout(R.layout.item_custom_text_view);
        setItemTextViewId(R.id.tv);
        setEmptyItemLayout(R.layout.item_custom_text_view);
        setTextColor(Color.parseColor("#33353547"));
        setTextSize(14);
        setSelectedTextColor(Color.parseColor("#353547"));
        setSelectedTextSize(14);
        setTypeface(Typeface.DEFAULT);
    }
}
