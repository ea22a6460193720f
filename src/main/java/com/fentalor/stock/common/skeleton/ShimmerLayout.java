/*
 * Draws a translucent white gradient band over the children, and an animator running from attach
 * to detach moves that band across the view. The animator's update listener stores the current
 * fraction in progress and invalidates the view, so dispatchDraw paints the band at the new
 * position on top of the already drawn children.
 */
package com.fentalor.stock.common.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A loading placeholder: a light band sweeps over its (skeleton) content from left to right, again
 * and again, while it is shown.
 */
public class ShimmerLayout extends FrameLayout {
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float progress;

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling stops the endless repeat; the next attach builds a fresh animator.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float band = getWidth() / 3f;
        // The band travels from fully off the left edge (progress 0, spanning -band to 0) to fully
        // off the right edge (progress 1, spanning width to width+band); for a 300 px view band is
        // 100, and at progress 0.5 left = -100 + 400 * 0.5 = 100.
        float left = -band + (getWidth() + band) * progress;
        paint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), paint);
    }
}
