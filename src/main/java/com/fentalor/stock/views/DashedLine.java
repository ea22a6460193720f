/*
 * Draws a vertical dashed line down the view's left edge, from the top to a fixed 1300 pixels,
 * using 4dp dashes, 4dp gaps and a 1dp stroke. The paint is built once in the constructor with the
 * primary color, and setPaintColor changes that color and redraws.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import draw.DensityUtils;

public class DashedLine extends View {

    private Paint linePaint;

    public DashedLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.colorPrimary));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();
        //虚线左上点
        path.moveTo(0, 0);
        // 虚线下端点
        path.lineTo(0, 1300);

        // The dash and gap are converted from dp to pixels, and phase 0 makes the pattern start
        // with a dash at the top.
        DashPathEffect effects = new DashPathEffect(new float[]{DensityUtils.dpToPx(4.0F), DensityUtils.dpToPx(4.0F)}, 0);
        linePaint.setPathEffect(effects);
        canvas.drawPath(path, linePaint);
    }

    /**
     * A color value of 0, which is fully transparent, is ignored; any other value replaces the
     * paint color, and invalidate schedules onDraw.
     */
    public void setPaintColor(int color){
        if(color!=0){
            linePaint.setColor(color);
            invalidate();
        }
    }
}
