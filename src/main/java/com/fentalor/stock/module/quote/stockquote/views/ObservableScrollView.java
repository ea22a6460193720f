/*
 * onTouchEvent tracks whether a finger is down and starts idleCheck on release. onScrollChanged
 * turns a scroll made during touch into state 1. setScrollState is the only place the state
 * changes and the listener is told. touching, scrollState and lastCheckedY are shared by these
 * paths, all of which run on the view's UI thread.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that reports its scroll position, whether a finger is on it, and its scroll
 * state: 0 idle, 1 dragged by touch, 2 settling after the finger left (idle again once the
 * position stops changing).
 */
public class ObservableScrollView extends NestedScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;
    /**
     * Milliseconds between two idleCheck reads of the scroll position.
     */
    private static final long IDLE_CHECK_DELAY = 80L;

    private OnScrollListener onScrollListener;
    private boolean touching;
    private int scrollState = SCROLL_STATE_IDLE;
    private int lastCheckedY;

    public interface OnScrollListener {
        void onScrollChanged(ObservableScrollView view, boolean isTouching, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollStateChanged(ObservableScrollView view, int state);
    }

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // Example: released at Y 500; 80 ms later Y is 620, so 620 is kept and the check runs
            // again; 80 ms after that Y is still 620, and the state becomes idle.
            if (getScrollY() == lastCheckedY) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                lastCheckedY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public ObservableScrollView(@NonNull Context context) {
        this(context, null);
    }

    public ObservableScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // A release without any drag stays idle, since only state 1 moves on to 2.
                // idleCheck then finds no movement, and setScrollState ignores the unchanged
                // value.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    setScrollState(SCROLL_STATE_FLING);
                }
                lastCheckedY = getScrollY();
                // Dropping a pending check first keeps a single idleCheck chain running when
                // touches come quickly.
                removeCallbacks(idleCheck);
                postDelayed(idleCheck, IDLE_CHECK_DELAY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls driven by a fling or by code while no finger is down leave the state as it is.
        if (touching) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, touching, l, t, oldl, oldt);
        }
    }

    private void setScrollState(int state) {
        // Repeated calls with the same state, such as one per scroll step while dragging, reach
        // the listener only once.
        if (scrollState != state) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the idleCheck chain, which otherwise keeps reposting itself while the position
        // still changes.
        removeCallbacks(idleCheck);
        super.onDetachedFromWindow();
    }
}
