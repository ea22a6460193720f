/*
 * Extends a ScrollViewPager so that, when clickNext is on, a tap on a visible neighbouring page
 * switches straight to it. dispatchTouchEvent records where the finger went down and tracks
 * whether it moved sideways past a fixed slop. On a tap it uses getClickView to find the child
 * under the finger. If that child is not the current item, the pager moves to it and the touch is
 * consumed.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 支持点击可见的其他页面直接切换的 ViewPager
 */
public class ClipViewPager extends ScrollViewPager {
    private float downX;
    private float downY;
    /**
     * Measured in raw pixels, compared only with horizontal distance.
     */
    private int touchSlop = 10;
    private boolean moved;

    public void setClickNext(boolean clickNext) {
        this.clickNext = clickNext;
    }

    private boolean clickNext = false;

    /**
     * Takes a point local to this pager. Returns the first child whose on-screen x range contains
     * the point and whose y lies within this pager's height. Returns null if none matches.
     */
    private View getClickView(float x, float y) {
        int count = getChildCount();
        int[] wl = new int[2];
        int[] pl = new int[2];
        getLocationOnScreen(pl);
        x += pl[0];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(wl);
            int left = wl[0];
            int top = 0;
            int right = left + child.getWidth();
            int bottom = getHeight();
            if (x > left && x < right && y > top && y < bottom) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int absoluteDeltaX = Math.abs((int) (downX - event.getX()));
                // 当手指滑动距离通过阀值，才算发生move事件
                moved = absoluteDeltaX > touchSlop;
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL shares this case only to fall through to super; only an unmoved UP can
                // switch pages.
                if (event.getAction() == MotionEvent.ACTION_UP && clickNext && !moved) {
                    View child = getClickView(downX, downY);
                    if (child != null) {
                        // The child's position among the pager's children is used as the item
                        // index.
                        int id = indexOfChild(child);
                        if (getCurrentItem() != id) {
                            setCurrentItem(id);
                            // Returning here keeps the UP from reaching super, so the pager does
                            // not also treat it as a click or a drag end.
                            return true;
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public ClipViewPager(@NonNull Context context) {
        this(context, null);
    }

    public ClipViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
