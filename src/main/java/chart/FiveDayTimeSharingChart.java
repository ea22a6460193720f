/*
 * Lays out five trading days side by side, each taking a fifth of the chart width and drawn by the
 * base drawSeries at its own left offset. The data set is a five-day type, and each day's step is
 * its column width divided by that day's point count minus one.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.yx.quote.domainmodel.model.Stock;

import gen.ChartDataSet;
import gen.TimeSharingFiveDayData;

import app.util.UiUtil;

import kline.ChartUtil;

public class FiveDayTimeSharingChart extends BaseTimeSharingChart {

    public FiveDayTimeSharingChart(TimeSharingView view, Stock stock, int chartType, Rect contentRect, double pc, double maxPrice, double minPrice, boolean avgLineEnabled) {
        super(view, stock, chartType, contentRect, pc, maxPrice, minPrice, avgLineEnabled);
    }

    /**
     * Only day 0 starts at the left edge, so only it gets the dashed price line.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        if (dataSet == null || dataSet.nodes == null) return;
        ChartUtil.logOut("TimeSharingFiveDayChart", "drawTimeSharingLine  mNodes length = " + dataSet.nodes.length);
        for (int i = 0; i < dataSet.nodes.length; i++) {
            drawSeries(canvas, dataSet.nodes[i], contentRect.left + i * chartWidth, 2.5f, UiUtil.dpToPx(1f), getNodeWidth(i));
        }
    }

    @Override
    protected ChartDataSet createDataSet(Stock stock) {
        return new TimeSharingFiveDayData(stock, chartType);
    }

    @Override
    public void setBounds(Rect bounds) {
        contentRect = bounds;
        // 五个交易日平分宽度
        chartWidth = bounds.width() / 5.0F;
        stepWidth = chartWidth / (dataSet.getPointCount(chartType) - 1);
        updateRange();
    }

    /**
     * Example: a 100 px day column with 391 points gives about 0.256 px per step.
     */
    @Override
    public float getNodeWidth(int period) {
        return chartWidth / (dataSet.getDayPointCount(chartType, period) - 1);
    }
}
