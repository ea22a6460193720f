package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;

import com.fentalor.stock.R;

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
        mRecyclerView.setAdapter(new TextListAdapter<Integer>(this, R.layout.item_min_gear, getItemHeight(context)) {
            @Override
            CharSequence getText(Integer item) {
                return String.valueOf(item);
            }

            @Override
            boolean isSelected(int position, Integer item) {
                return item != null && item == GearPopupWindow.this.selectValue;
            }

            @Override
            void onSelected(int position, Integer item) {
                GearPopupWindow.this.selectValue = item;
            }
        });
    }

    public void setSelectValue(int selectValue) {
        this.selectValue = selectValue;
        mRecyclerView.getAdapter().notifyDataSetChanged();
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
