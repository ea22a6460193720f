package com.fentalor.stock.module.quote.view.economic.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The cross box of the US daily short-selling chart.
 */
public class UsSellingRatioCrossView extends SellingRatioCrossView {

    public UsSellingRatioCrossView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
