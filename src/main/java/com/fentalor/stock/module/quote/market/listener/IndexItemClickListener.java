/*
 * Each event the list intercepts goes to a GestureDetector whose listener claims only single
 * tap-ups. When a tap completes, the row under the touch point is found and its adapter position
 * is passed to the callback. attachTo registers the listener on a list.
 */
package com.fentalor.stock.module.quote.market.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the adapter position of a tapped row of a list, for lists whose rows have no click
 * listeners of their own (the index cards of a market page).
 */
public class IndexItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private final GestureDetector detector;
    private final Consumer<Integer> onItemClick;

    public IndexItemClickListener(Context context, Consumer<Integer> onItemClick) {
        this.onItemClick = onItemClick;
        // Only onSingleTapUp returns true, so detector.onTouchEvent is true just for the up event
        // that ends a tap. Down, scroll and fling events yield false.
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return true;
            }
        });
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (detector.onTouchEvent(e)) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // A tap on empty space, or on a row that has no adapter position (for example, one
            // being removed), reports nothing.
            int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                onItemClick.accept(position);
            }
        }
        // Returning false never takes over the gesture, so the list still scrolls and its rows
        // still receive their own touches.
        return false;
    }
}
