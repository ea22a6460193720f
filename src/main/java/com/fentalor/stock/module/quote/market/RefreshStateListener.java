package com.fentalor.stock.module.quote.market;

/**
 * Host of the IPO centre's list pages: a page tells it when its load ended, so the host can stop
 * its pull-to-refresh and show the outcome.
 */
public interface RefreshStateListener {
    void onRefreshComplete();

    void onRefreshError();
}
