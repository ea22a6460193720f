package com.fentalor.stock.module.quote.stockquote.land;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.fentalor.stock.module.quote.stockquote.port.CrossSuspendPortLayout;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import chart.ChartNode;
import kline.KLineItem;

/**
 * Crosshair data panel of the landscape charts: the portrait panel's two grids, fed by the
 * landscape screen's cross callbacks.
 */
public class CrossSuspendLandLayout extends CrossSuspendPortLayout {
    public CrossSuspendLandLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** A time-share crosshair node fills the summary grid. */
    public void showKLineCross(ChartNode node, int klineType) {
        bindSummaryData(node, klineType);
    }

    /** A K-line crosshair item fills the detail grid. */
    public void showTimeSharingCross(KLineItem data, int klineType) {
        bindDetailData(data, klineType);
    }

    public void setQuoteInfo(QuoteInfo quoteInfo) {
        updateQuoteInfo(quoteInfo);
    }
}
