/*
 * A centred text tab whose colour tracks its selected state, with a small right-angled triangle
 * painted in its bottom-right corner inside the padding. The constructor and setSelected both call
 * updateColor, so the colour is set before the first draw and again on each change. onDraw takes
 * the triangle's colour from the current text colour, so the text and the triangle switch
 * together.
 */
package com.fentalor.stock.module.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

/**
 * Chart tab that opens a choice (minute K-line gears, session gears): its text is the chosen item
 * in the primary colour while selected, and a small corner triangle marks that it drops down.
 */
public class MinTabText extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    /**
     * Length of both legs of the corner triangle: 4dp, converted to pixels once per instance.
     */
    private final int size = UiUtil.dpToPx(4.0f);

    public MinTabText(Context context) {
        this(context, null);
    }

    public MinTabText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        updateColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateColor();
    }

    private void updateColor() {
        setTextColor(ResUtils.getAppColor(isSelected() ? R.color.colorPrimary : R.color.dark_second_text_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // The path object is reused on every draw, so it is cleared first; otherwise each onDraw
        // would add another triangle to it.
        triangle.reset();
        // The right angle sits at (right, bottom). For example, with size 8px, a 100x40 view and
        // no padding, the points are (100,32), (100,40) and (92,40).
        triangle.moveTo(right, bottom - size);
        triangle.lineTo(right, bottom);
        triangle.lineTo(right - size, bottom);
        triangle.close();
        paint.setColor(getCurrentTextColor());
        canvas.drawPath(triangle, paint);
    }
}
