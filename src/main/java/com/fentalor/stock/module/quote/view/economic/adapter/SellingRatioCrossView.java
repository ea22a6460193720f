package com.fentalor.stock.module.quote.view.economic.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.economic.EconomicCrossView;

/**
 * The cross box of the HK short-selling chart: the day, its short sold volume and ratio.
 */
public class SellingRatioCrossView extends EconomicCrossView {

    public SellingRatioCrossView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getVolumeLabel() {
        return R.string.selling_volume;
    }

    @Override
    protected int getRatioLabel() {
        return R.string.selling_ratio;
    }
}
