/*
 * Caps the list's height at half the screen by swapping the parent's height spec for an AT_MOST
 * spec on every measure pass, so rows wrap below that limit and scroll beyond it.
 */
package com.fentalor.stock.module.quote.warrant.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtil;

/**
 * RecyclerView that grows with its rows up to at most half the screen height, then scrolls.
 */
public class MaxHRecyclerView extends RecyclerView {

    public MaxHRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MaxHRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight = UiUtil.getScreenHeight(getContext()) / 2;
        // The incoming heightSpec is ignored, even an exact one.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
