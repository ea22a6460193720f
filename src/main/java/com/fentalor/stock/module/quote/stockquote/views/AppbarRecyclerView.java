package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List inside the scrolling quote page. While a finger is on it, the page's own pull-to-refresh
 * is switched off (callback false), and on again when the finger leaves or when the list's own
 * refresh ends (the list's owner calls the callback with true).
 */
public class AppbarRecyclerView extends RecyclerView {
    private RefreshCallback refreshCallback;

    public interface RefreshCallback {
        /** refreshEnabled: whether the page may start its own pull-to-refresh. */
        void onPullStateChanged(boolean refreshEnabled);
    }

    public AppbarRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AppbarRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public RefreshCallback getRefreshCallback() {
        return refreshCallback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshCallback != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                refreshCallback.onPullStateChanged(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                refreshCallback.onPullStateChanged(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
