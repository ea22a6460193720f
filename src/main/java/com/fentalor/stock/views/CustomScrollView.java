/*
 * NestedScrollView that gives up a gesture when its sideways movement outweighs its vertical
 * movement, leaving that gesture to its children. It also passes scroll offset changes to a
 * listener of its own interface type. onInterceptTouchEvent resets its running totals on each down
 * event and adds to them on each move.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class CustomScrollView extends NestedScrollView {
    private float lastX;
    private float lastY;
    /**
     * Sums of absolute per-event steps since the last down, so back-and-forth motion keeps adding
     * rather than cancelling out.
     */
    private float totalDeltaY;
    private float totalDeltaX;
    private OnScrollChangeListener scrollListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaY = totalDeltaX = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                float deltaX = Math.abs(curX - lastX);
                totalDeltaX += deltaX;
                float deltaY = Math.abs(curY - lastY);
                totalDeltaY += deltaY;
                lastX = curX;
                lastY = curY;
                // Example: moves of (dx 5, dy 2) then (dx 3, dy 4) give totals 8 against 6. The
                // scroll view then does not intercept, and the child keeps the gesture. Once the
                // vertical total is larger, the decision goes back to NestedScrollView.
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This listener is separate from NestedScrollView's own setOnScrollChangeListener, and
        // both can be set.
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void setOnCustomScrollChangeListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Declared inside this class, so OnScrollChangeListener here refers to this interface, not to
     * NestedScrollView's nested type of the same name.
     */
    public interface OnScrollChangeListener {
        void onScrollChange(View scrollView, int scrollX, int scrollY,
                            int oldScrollX, int oldScrollY);
    }
}
