/*
 * LinearLayout whose height is capped at half the screen height.
 */
package com.fentalor.stock.module.update.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yx.basic.utils.log.Logger2;

import draw.DensityUtils;

public class LimitLinearLayout extends LinearLayout {

    public LimitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight;
        try {
            maxHeight = DensityUtils.getScreenHeight(getContext()) / 2;
            // Replaces the parent's height spec entirely with AT_MOST half the screen, for example
            // 1200 px on a 2400 px screen. If that lookup throws, the original spec is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            Logger2.error("LimitLinearLayout",e);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
