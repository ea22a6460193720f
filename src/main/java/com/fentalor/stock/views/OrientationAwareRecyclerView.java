/*
 * A RecyclerView that declines to intercept a drag whose main direction its layout manager cannot
 * scroll, so an enclosing view can take that gesture. The position recorded on ACTION_DOWN is
 * compared with later MOVE and CANCEL positions to find that direction. A scroll listener keeps
 * isScrolling in step with the scroll state, so that a down during scrolling can be handled on its
 * own path. Touch dispatch, interception and handling are also logged at debug level.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yx.basic.utils.log.Logger2;

/**
 * 只在布局管理器可滚动的方向上拦截滑动事件的RecyclerView.
 */
public class OrientationAwareRecyclerView extends RecyclerView {

    private static final String TAG = "OrientationAwareRecyclerView";
    private float downX = 0;
    private float downY = 0;

    /**
     * True whenever the scroll state is anything other than idle, that is, dragging or settling.
     */
    private boolean isScrolling = false;

    public OrientationAwareRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrientationAwareRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger2.debug(TAG, "dispatchTouchEvent:" + ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        Logger2.debug(TAG, "onInterceptTouchEvent:" + e);

        LayoutManager layoutManager = getLayoutManager();
        // Without a layout manager there is no scroll direction to test, so RecyclerView's default
        // decision is used.
        if (layoutManager == null) {
            return super.onInterceptTouchEvent(e);
        }

        // Stays true for a DOWN while not scrolling, for UP and for any other action, which leaves
        // the decision to RecyclerView.
        boolean hasConsume = true;

        switch (e.getActionMasked()) {
            // 滚动中按下时, 以抬起事件的副本交给父类处理.
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                if (isScrolling) {
                    // The copy comes from the MotionEvent pool and must be recycled after use; the
                    // original event keeps its action.
                    MotionEvent cancelEvent = MotionEvent.obtain(e);
                    cancelEvent.setAction(MotionEvent.ACTION_UP);
                    boolean intercepted = super.onInterceptTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return intercepted;
                }

                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                float curX = e.getX();
                float curY = e.getY();

                float xDelta = Math.abs(curX - downX);
                float yDelta = Math.abs(curY - downY);

                // Example: in a vertical list the finger moves 40 px right and 10 px down. xDelta
                // 40 beats yDelta 10 and canScrollHorizontally() is false, so the method returns
                // false and the parent can take the horizontal swipe. Equal deltas use the
                // horizontal check.
                hasConsume = yDelta > xDelta ? layoutManager.canScrollVertically()
                        : layoutManager.canScrollHorizontally();

                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return !hasConsume ? false : super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Logger2.debug(TAG, "onTouchEvent:" + e);

        return super.onTouchEvent(e);
    }
}
