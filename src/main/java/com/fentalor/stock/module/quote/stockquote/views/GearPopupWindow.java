package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.UiUtil;

/**
 * Choice of order-book gears (how many price levels show, e.g. 1, 5, 10). The gear equal to the
 * selected value is highlighted; a tap selects it and reports (position, gear).
 */
public class GearPopupWindow extends BaseListPopup<Integer> {
    private int selectValue;

    public GearPopupWindow(Context context, int selectValue, ItemSelectListener<Integer> callback) {
        super(context, callback);
        this.selectValue = selectValue;
        useTextRows(context);
    }

    public void setSelectValue(int selectValue) {
        this.selectValue = selectValue;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected boolean bindRow(View row, TextView text, int position) {
        Integer gear = mData.get(position);
        text.setText(String.valueOf(gear));
        row.setOnClickListener(v -> {
            selectValue = gear;
            choose(position);
        });
        return gear != null && gear == selectValue;
    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dpToPx(40.0f);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dpToPx(60.0f);
    }
}
