package com.fentalor.stock.views.hvscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The sideways-scrolling part of a list's title row. It does not take touches itself: the
 * HVScrollLayout around it handles the drag and moves it (and the rows) to the shared offset.
 */
public class HVScrolllView extends HorizontalScrollView {

    public HVScrolllView(Context context) {
        this(context, null);
    }

    public HVScrolllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
