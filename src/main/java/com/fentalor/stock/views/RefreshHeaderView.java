/*
 * Draws three dots centred in the view and, while a SmartRefresh layout reports the Refreshing
 * state, enlarges them one at a time in turn. onStateChanged builds one looping animator on first
 * use and reuses it afterwards. Each animator update sets activeDot, which onDraw reads to choose
 * the larger size. A later state that is not an opening state cancels the animator and resets
 * activeDot to -1, so every dot returns to the primary size. Detaching from the window also
 * cancels the animator.
 */
package com.fentalor.stock.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The pull-to-refresh header: three dots in a row, spacing dp apart. While the list refreshes one
 * dot after another grows from the primary to the secondary size (dp).
 */
public class RefreshHeaderView extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float primarySize;
    private float secondarySize;
    private float spacing;
    /**
     * -1 matches none of the loop indexes 0 to 2, so no dot is enlarged.
     */
    private int activeDot = -1;
    private ValueAnimator animator;

    public RefreshHeaderView(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        primarySize = dp(6);
        secondarySize = dp(8);
        spacing = dp(10);
    }

    /**
     * Converts dp to pixels with the current display density; for example, 10 dp at density 2
     * gives 20 px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The setters take dp values and redraw, so a change shows without a new layout.
     */
    public void setPrimarySize(int sizeDp) {
        primarySize = dp(sizeDp);
        invalidate();
    }

    public void setSecondarySize(int sizeDp) {
        secondarySize = dp(sizeDp);
        invalidate();
    }

    public void setSpacing(int spacingDp) {
        spacing = dp(spacingDp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            float size = i == activeDot ? secondarySize : primarySize;
            // Dot i is centred at cx + (i - 1) * spacing, so with 20 px spacing the dots sit at cx
            // - 20, cx and cx + 20. Size is a diameter, which is why it is halved into a radius.
            canvas.drawCircle(cx + (i - 1) * spacing, cy, size / 2, paint);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            if (animator == null) {
                // The value runs from 0 to 3 over 900 ms, giving about 300 ms per dot.
                animator = ValueAnimator.ofInt(0, 3);
                animator.setDuration(900);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(a -> {
                    // The value 3 is reached only at the end of a cycle; clamping it to 2 keeps
                    // activeDot a valid dot index.
                    activeDot = Math.min(2, (Integer) a.getAnimatedValue());
                    invalidate();
                });
            }
            animator.start();
        } else if (!newState.isOpening()) {
            // The animator is null if the header never reached Refreshing. Opening states fall
            // outside this branch and leave the dots as they are.
            if (animator != null) {
                animator.cancel();
            }
            activeDot = -1;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinitely repeating animator never ends on its own, so it is cancelled here to stop
        // it redrawing a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
