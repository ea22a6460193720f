/*
 * Vertical list whose rows scroll sideways together with a title HVScrollLayout, found by the
 * styled attribute id or set with setTitleView. Every touch goes first to the title's touch
 * handler, and once that handler reports a horizontal drag the list swallows the event instead of
 * scrolling vertically. The title owns the offset and its maximum and pushes each change to the
 * adapter, which scrolls the rows.
 */
package com.fentalor.stock.views.hvscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.utils.log.Logger2;

public class HVSRecyclerView extends RecyclerView {
    private @IdRes int titleViewId = -1;
    private HVSRecyclerAdapter adapter;
    private HVScrollLayout titleView;

    public HVSRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HVSRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.HVSRecyclerView, defStyleAttr, 0);
        // -1 means no title id was given; setAdapter then keeps whatever title view is already
        // set.
        titleViewId = array.getResourceId(0, -1);
        array.recycle();
        setLayoutManager(new LinearLayoutManager(getContext(), VERTICAL, false));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // With a title attached, the answer depends only on the shared offset and the title's
        // maximum: offset 0 with max 640 gives true for direction > 0 and false for direction < 0.
        if (adapter == null || titleView == null) {
            return super.canScrollHorizontally(direction);
        }
        Logger2.debug("HVSRecyclerView", "offset=" + adapter.getScrollXOffset() + ";max=" + titleView.getScrollXOffsetMax());
        if (direction > 0) {
            //数据行需要向左滑:向左增加scrollX
            return adapter.getScrollXOffset() < titleView.getScrollXOffsetMax();
        } else if (direction < 0) {
            //数据行需要向右滑:向右减少scrollX
            return adapter.getScrollXOffset() > 0;
        } else {
            return super.canScrollHorizontally(direction);
        }
    }

    /**
     * Walks up the ancestors, calling findViewById on each, so the title may sit anywhere inside
     * the nearest ancestor that contains it; returns null at the root or at a non-ViewGroup
     * parent.
     */
    private HVScrollLayout findTitleView(ViewParent parent, @IdRes int idRes) {
        if (parent == null || idRes == -1
                || !(parent instanceof ViewGroup)) {
            return null;
        }
        HVScrollLayout result = ((ViewGroup) parent).findViewById(idRes);
        if (result == null) {
            return findTitleView(parent.getParent(), idRes);
        }
        return result;
    }

    public HVScrollLayout getTitleView() {
        return titleView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Skipped while the layout manager is smooth scrolling; returning true takes the gesture
        // from the row children, so a drag does not end as a row click.
        if (getLayoutManager() != null && !getLayoutManager().isSmoothScrolling() && titleView != null) {
            boolean dealWithEvent = titleView.handleTouch(this, e);
            if (dealWithEvent) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (getLayoutManager() != null && !getLayoutManager().isSmoothScrolling() && titleView != null) {
            boolean dealWithEvent = titleView.handleTouch(this, e);
            if (dealWithEvent) {
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            if (!(adapter instanceof HVSRecyclerAdapter)) {
                throw new RuntimeException("adapter must inherit HVSRecyclerAdapter");
            }
            this.adapter = (HVSRecyclerAdapter) adapter;
            this.adapter.attachToRecyclerView(this);
            // An id from attributes wins over a title set earlier; the search starts at getParent,
            // so the list must already be in its hierarchy when the adapter is set.
            this.titleView = titleViewId != -1 ? findTitleView(getParent(), titleViewId) : this.titleView;
            if (this.titleView != null) {
                this.titleView.setScrollListener(this.adapter);
            }
        }
    }

    public void setTitleView(HVScrollLayout titleView) {
        // Clearing the id stops a later setAdapter from replacing this title by a lookup.
        titleViewId = -1;
        this.titleView = titleView;
        if (this.titleView != null) {
            this.titleView.setScrollListener(adapter);
        }
    }

    protected void resetTitleTouch() {
        if (titleView != null) {
            titleView.resetTouch();
        }
    }
}
