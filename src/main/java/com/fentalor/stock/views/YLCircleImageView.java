/*
 * Draws the image normally, or, after setCircle(true), clips the drawing to the largest circle
 * centred in the view before the normal drawing runs.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture clipped to a circle when setCircle(true), otherwise drawn as it is.
 */
public class YLCircleImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private boolean circle;

    public YLCircleImageView(Context context) {
        super(context);
    }

    public YLCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circle) {
            super.onDraw(canvas);
            return;
        }
        // The path is rebuilt on every draw, so size changes are picked up; a 200×120 view gives a
        // radius of 60 at (100, 60).
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring to this count keeps the clip from affecting anything drawn later on
        // the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
