/*
 * Minute-gear popup variant that lists the timeshare gear strings from resources, uses its own row
 * layout, and points its arrow up from a 10dp offset.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;

import com.fentalor.stock.R;

import app.util.UiUtil;
import bubble.ArrowDirection;

import java.util.Arrays;

public class TimeshareGearPopup extends MinGearPopup {
    public TimeshareGearPopup(Context context) {
        super(context);
        // The gear strings are also assigned here, after the superclass constructor has run.
        mData = Arrays.asList(context.getResources().getStringArray(R.array.ts_gears_timeshare_array));
        //设置箭头在顶部
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP);
        //箭头位置
        mBubbleLayout.setArrowOffset(UiUtil.dpToPx(10.0f));

    }


    @Override
    protected void initItemData(Context context) {
        mData = Arrays.asList(context.getResources().getStringArray(R.array.ts_gears_timeshare_array));
    }

    @Override
    protected int getItemLayoutRes() {
        // Overrides the row layout used by the parent popup for each gear entry.
        return R.layout.item_us_gear;
    }
}
