/*
 * Title row that owns the horizontal offset shared with a list. It scrolls its child HVScrolllView
 * (found by the styled id) to the offset, clamps the offset between 0 and the amount the child's
 * content is wider than that view, and pushes each change to one ScrollListener, normally the
 * list's adapter. A single TouchHandler decides whether a gesture is a horizontal drag; it serves
 * both this layout's own touches and those HVSRecyclerView passes in, so a drag on either moves
 * the title and all rows.
 */
package com.fentalor.stock.views.hvscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseApplication;

import scroll.ScrollListener;
import app.skin.widget.SkinRelativeLayout;

public class HVScrollLayout extends SkinRelativeLayout implements ScrollListener {
    /**
     * maxScrollOffset stays -1 until the first layout that finds the scroll view with a child.
     */
    private int scrollOffset, maxScrollOffset = -1;
    private int scrollViewId;
    private HVScrolllView scrollView;
    private ScrollListener scrollListener;
    private TouchHandler touchHandler;

    public HVScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HVScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollOffset = 0;
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.HVScrollLayout, defStyleAttr, 0);
        scrollViewId = array.getResourceId(0, -1);
        touchHandler = new TouchHandler(this);
        array.recycle();
    }

    @Override
    public int getScrollXOffsetMax() {
        return maxScrollOffset;
    }

    @Override
    public int getScrollXOffset() {
        return scrollOffset;
    }

    protected final void resetTouch() {
        touchHandler.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (scrollView != null) {
            boolean handled = handleTouch(this, e);
            if (handled) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The scroll view is looked up once, but the maximum is recomputed on every layout: a 1000
        // px wide child in a 360 px scroll view gives 640, and a narrower child gives 0.
        if (scrollView == null) {
            scrollView = findViewById(scrollViewId);
        }
        if (scrollView != null && scrollView.getChildCount() > 0) {
            int max = scrollView.getChildAt(0).getWidth() - scrollView.getWidth();
            max = Math.max(max, 0);
            if (maxScrollOffset != max) {
                maxScrollOffset = max;
                // Re-clamps the current offset to the new maximum, which also moves the scroll
                // view and the listener if the offset drops.
                setScrollXOffset(scrollOffset);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollView != null) {
            handleTouch(this, event);
        }
        // Always true, so this layout keeps receiving the rest of a gesture that started on it.
        return true;
    }

    @Override
    public void setScrollXOffset(int offset) {
        // With max 640, 700 becomes 640 and -20 becomes 0; an unchanged value does nothing, so the
        // listener is not called again.
        offset = Math.max(offset, 0);
        offset = Math.min(offset, maxScrollOffset);
        if (scrollOffset != offset) {
            scrollOffset = offset;
            if (scrollView != null) {
                scrollView.scrollTo(scrollOffset, 0);
            }
            if (scrollListener != null) {
                scrollListener.setScrollXOffset(scrollOffset);
            }
        }
    }

    protected final boolean handleTouch(View view, MotionEvent e) {
        return touchHandler.onTouch(view, e);
    }

    protected final void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (scrollListener != null) {
            // Pushes the current offset at once so a newly attached listener starts in step with
            // the title.
            scrollListener.setScrollXOffset(scrollOffset);
        }
    }

    private static final class TouchHandler {
        /**
         * Read once, from the application context, when the class is first used.
         */
        private static final int touchSlop = ViewConfiguration.get(BaseApplication.getAppContext())
                .getScaledTouchSlop();
        private float downX, downY;
        private int downScrollOffset;
        private boolean gestureIgnored;
        private boolean isDragging;
        private ScrollListener scrollTarget;
        /**
         * The view that received ACTION_DOWN; moves delivered for any other view are ignored,
         * which keeps the list's and the layout's touches from mixing in this shared state.
         */
        private View activeView;

        private TouchHandler(ScrollListener scrollTarget) {
            this.scrollTarget = scrollTarget;
        }

        private boolean onTouch(View target, MotionEvent e) {
            final int act = e.getAction();
            switch (act) {
                case MotionEvent.ACTION_DOWN: {
                    activeView = target;
                    downX = e.getX();
                    downY = e.getY();
                    downScrollOffset = scrollTarget.getScrollXOffset();
                    gestureIgnored = false;
                    isDragging = false;
                }
                break;
                case MotionEvent.ACTION_UP:
                    if (activeView == target) {
                        activeView = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (!gestureIgnored && activeView == target) {
                        int xOffset = (int) (e.getX() - downX);
                        int yOffset = (int) (e.getY() - downY);
                        if (!isDragging) {
                            if (Math.abs(e.getY() - downY) > touchSlop
                                    && Math.abs(yOffset) > Math.abs(xOffset)) {
                                activeView = null;

                                //本次触摸事件以纵向移动为主，我们则
                                //认为此本次触摸事件不是横向滑动事件，则后
                                //续整段事件中都不做任何处理。
                                gestureIgnored = true;
                            } else {
                                // Dragging starts only past the slop and only in a direction that
                                // still has room: left needs offset below max, right needs offset
                                // above 0.
                                if ((xOffset < -touchSlop && scrollTarget.getScrollXOffset() < scrollTarget.getScrollXOffsetMax())
                                        || (xOffset > touchSlop && scrollTarget.getScrollXOffset() > 0)) {
                                    isDragging = true;
                                    ViewParent parent = target.getParent();
                                    if (parent != null) {
                                        parent.requestDisallowInterceptTouchEvent(true);
                                    }
                                }
                            }
                        }
                        if (isDragging) {
                            // Moving the finger left raises the offset: from 100, a move of -40 px
                            // gives 140.
                            scrollTarget.setScrollXOffset(downScrollOffset - xOffset);
                        }
                    }
                }
                break;
            }

            // isDragging survives ACTION_UP, so the up event of a drag is also reported as
            // handled.
            return isDragging;
        }

        private void reset() {
            // Marking the gesture ignored turns every later move of the current gesture into a
            // no-op until the next ACTION_DOWN.
            gestureIgnored = true;
            isDragging = false;
            activeView = null;
        }
    }
}
