package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;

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
        mRecyclerView.setAdapter(new TextListAdapter<String>(this, getItemLayoutRes(), getItemHeight(context)) {
            @Override
            CharSequence getText(String item) {
                return item;
            }

            @Override
            boolean isSelected(int position, String item) {
                return position == selectedIndex;
            }

            @Override
            void onSelected(int position, String item) {
                selectedIndex = position;
            }
        });
    }

    @Override
    protected void initItemData(Context context) {
        mData = Arrays.asList(context.getResources().getStringArray(R.array.min_gears_array));
    }

    protected int getItemLayoutRes() {
        return R.layout.item_min_gear;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }

    /** The label at a position, or "" outside the list. */
    public String getItemPosition(int position) {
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
