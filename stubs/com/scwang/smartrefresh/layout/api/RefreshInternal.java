// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: what a header or footer view is told.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    /** The view shown above (header) or below (footer) the content; by default the object itself. */
    default View getView() {
        return (View) this;
    }

    default void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
    }
}
