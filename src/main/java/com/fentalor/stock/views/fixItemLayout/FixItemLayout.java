package com.fentalor.stock.views.fixItemLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of a few fixed rows laid out one under another inside the page's own scrolling: it does
 * not scroll by itself.
 */
public class FixItemLayout extends RecyclerView {

    public FixItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        setNestedScrollingEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public List<?> getData() {
        return getAdapter() instanceof FixItemAdapter ? ((FixItemAdapter<?, ?>) getAdapter()).getItems() : null;
    }

    /**
     * Hands new rows to the adapter.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setData(List<?> data) {
        if (getAdapter() instanceof FixItemAdapter) {
            ((FixItemAdapter) getAdapter()).setData(data);
        }
    }
}
