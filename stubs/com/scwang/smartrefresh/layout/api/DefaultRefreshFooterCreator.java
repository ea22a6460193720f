// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: makes the app-wide default Footer.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
