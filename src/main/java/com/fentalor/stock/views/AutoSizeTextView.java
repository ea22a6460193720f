/*
 * Text view that shrinks its font one pixel at a time until the text fits a maximum width, staying
 * between a minimum and a maximum size. Sizes are re-fit on every layout pass and before each
 * setText(String) call, and setMaxWidth also changes the width limit used.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.yxzq.support.skin.widget.SkinCompatTextView;

import draw.DensityUtils;

public class AutoSizeTextView extends SkinCompatTextView {

    private int minTextSize;
    private int maxTextSize;

    private int maxTextWidth;

    private Paint measurePaint;
    public AutoSizeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Raw sp, sp and dp defaults, which initAttributes converts to pixels when the attributes
        // are missing.
        minTextSize = 8;
        maxTextSize = 16;
        maxTextWidth = 90;
        measurePaint = new Paint();

        initAttributes(context, attrs);
    }

    private void updateTextSize(String text) {
        if (TextUtils.isEmpty(text)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        } else {
            // Copies the view's paint so that typeface and flags match; only the size on the copy
            // changes.
            measurePaint.set(getPaint());
            int i = maxTextSize;
            while (i >= minTextSize) {
                measurePaint.setTextSize(i);

                if (measurePaint.measureText(text) > maxTextWidth) {
                    i--;
                } else {
                    break;
                }
            }

            // If no size fits, the loop ends one below the minimum, e.g. 7 for a minimum of 8, and
            // Math.max raises it back, so long text can still be wider than the limit at the
            // minimum size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(i, minTextSize));
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoSizeTextView);
        minTextSize = (int) typedArray.getDimension(2, DensityUtils.spToPx(minTextSize));
        maxTextSize = (int) typedArray.getDimension(0, DensityUtils.spToPx(maxTextSize));
        maxTextWidth = (int) typedArray.getDimension(1, DensityUtils.dpToPx(maxTextWidth));
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTextSize(getText().toString());
    }

    @Override
    public void setMaxWidth(int maxPixels) {
        super.setMaxWidth(maxPixels);

        maxTextWidth = maxPixels;
    }

    public void setText(String text) {
        updateTextSize(text);
        super.setText(text);
    }
}
