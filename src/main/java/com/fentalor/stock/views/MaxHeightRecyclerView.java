/*
 * Caps the list's measured height at a size read from a layout attribute, and leaves measuring
 * unchanged when no positive cap is set.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

/**
 * RecyclerView variant that can cap its height with a custom attribute.
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Reads the styleable's first attribute, defaulting to 0. match_parent and wrap_content
        // come back negative, so they set no cap.
        maxHeight = attributes.getLayoutDimension(0, maxHeight);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int usedHeight = heightSpec;
        if (maxHeight > 0) {
            // Replaces the parent's height spec, so the list grows with its content up to
            // maxHeight whatever the parent allowed.
            usedHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, usedHeight);
    }
}
