package com.fentalor.stock.module.quote.market.util;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages a horizontal list whose width holds one page (three index cards): when a scroll stops, the
 * list settles on the nearest page and the page index is reported if it changed.
 */
public class MarketTopPageSnapHelper {
    private int currentPage = -1;

    public void attachTo(RecyclerView recyclerView, Consumer<Integer> onPageChanged) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                int width = view.getWidth();
                if (newState != RecyclerView.SCROLL_STATE_IDLE || width <= 0) {
                    return;
                }
                int offset = view.computeHorizontalScrollOffset();
                int page = Math.round((float) offset / width);
                if (offset != page * width) {
                    view.smoothScrollBy(page * width - offset, 0);
                }
                if (page != currentPage) {
                    currentPage = page;
                    onPageChanged.accept(page);
                }
            }
        });
    }
}
