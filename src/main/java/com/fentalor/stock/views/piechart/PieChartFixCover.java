/*
 * Pie chart that swaps in a ChartLabelRenderer during init, then sets its center text and halo
 * flag from XML attributes. The base chart constructor calls init first, so the cast of mRenderer
 * in applyAttributes already finds the replacement.
 */
package com.fentalor.stock.views.piechart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.fentalor.stock.R;

import chart.ChartLabelRenderer;

public class PieChartFixCover extends PieChart {
    public PieChartFixCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartFixCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Index 1 is read as the center text and index 0 as the halo flag, which defaults to
            // false. Both are copied out before recycle.
            TypedArray arr = this.getContext().obtainStyledAttributes(attrs, R.styleable.MPAndroidChartUtil);
            String centerText = arr.getString(1);
            boolean haloEnable = arr.getBoolean(0, false);
            arr.recycle();
            ((ChartLabelRenderer) this.mRenderer).setCenterText(centerText);
            ((ChartLabelRenderer) this.mRenderer).setHaloEnabled(haloEnable);
        }
    }

    @Override
    protected void init() {
        super.init();
        this.mRenderer = new ChartLabelRenderer(this, this.mAnimator, this.mViewPortHandler);
    }
}
