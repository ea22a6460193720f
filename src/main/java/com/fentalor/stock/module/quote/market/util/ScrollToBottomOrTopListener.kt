package com.fentalor.stock.module.quote.market.util

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells a paged list when a scroll stops at its bottom (load the next page) or at its top.
 */
abstract class ScrollToBottomOrTopListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        if (!recyclerView.canScrollVertically(1)) {
            onScrollToBottom()
        } else if (!recyclerView.canScrollVertically(-1)) {
            onScrollToTop()
        }
    }

    open fun onScrollToBottom() {}

    open fun onScrollToTop() {}
}
