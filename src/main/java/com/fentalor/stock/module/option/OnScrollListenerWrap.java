/*
 * A RecyclerView scroll listener that waits for scrolling to settle and then reports edge arrival
 * and the visible item range. It does this through three overridable hooks that do nothing by
 * default. Subclasses override only the hooks they need.
 */
package com.fentalor.stock.module.option;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnScrollListenerWrap extends RecyclerView.OnScrollListener {


    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Acting only on the idle state means the hooks run once per settled scroll instead of on
        // every frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // canScrollVertically(1) is false when nothing is left below. A list shorter than the
            // view fires both the bottom and the top hook on the same settle.
            if (!recyclerView.canScrollVertically(1)) {
                //滚动到底
                onScrollToBottom();
            }
            if (!recyclerView.canScrollVertically(-1)) {
                //滚动到顶部
                onScrollToTop();
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The range is reported only for LinearLayoutManager and its subclasses; other layout
            // managers get just the edge hooks.
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // On an empty list both positions come back as RecyclerView.NO_POSITION (-1) and are
            // passed on unchanged.
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            onVisibleRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition);
        }
    }

    protected void onVisibleRangeChanged(int firstVisibleItemPosition, int lastVisibleItemPosition) {
    }

    protected void onScrollToTop() {
    }

    protected void onScrollToBottom() {
    }
}
