/*
 * Measures an image view against its width spec in both directions, so the height follows whatever
 * constraint the width gets.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture as high as it is wide.
 */
public class SquareImgView extends AppCompatImageView {

    public SquareImgView(Context context) {
        super(context);
    }

    public SquareImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; an exact 100 px width gives a 100 px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
