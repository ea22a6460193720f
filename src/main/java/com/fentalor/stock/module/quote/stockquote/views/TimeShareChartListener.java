/*
 * Forwards time-sharing chart callbacks: data updates go to TimeShareView.notifyQuoteChanged with
 * the held view, while single and double clicks go to TimeShareHelper with this listener.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;

import chart.ChartNode;
import timeshare.TimeShareHelper;

public final class TimeShareChartListener implements TimeSharingView.OnChartListener {
    /**
     * Target view passed with each data-update notification.
     */
    public final TimeShareView timeShareView;

    public TimeShareChartListener(TimeShareView timeShareView) {
        this.timeShareView = timeShareView;
    }

    @Override
    public final void onChartDataUpdate(ChartNode node) {
        TimeShareView.notifyQuoteChanged(timeShareView, node);
    }

    @Override
    public void onChartClick() {
        TimeShareHelper.onChartClick(this);
    }

    @Override
    public boolean onChartDoubleClick() {
        return TimeShareHelper.onChartDoubleClick(this);
    }
}
