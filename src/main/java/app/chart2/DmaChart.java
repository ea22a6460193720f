/*
 * Draws the DMA indicator panel: two lines taken from a DmaIndicator built on the same item list,
 * each only when its show flag is set. computeRange derives the value range over the visible
 * indices. draw lets the base class refresh that range and draw the labels, then plots each line
 * through item centers. getTopTextItems builds the parameter title and the current line values for
 * the label row.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.DmaIndicator;
import indicator.IndicatorBase;
import kline.ChartUtil;
import kline.KLineItem;

public class DmaChart extends KLineTechChart {
    private DmaIndicator dma;

    public DmaChart(Stock stock, List<KLineItem> dataList, Rect dispRect, Rect topTextRect,
                    int fontSize, int topTextSize, int precision) {
        super(stock, dataList, dispRect, topTextRect, fontSize, topTextSize, precision);
        // Built after the base constructor, so it must exist before the first draw, which triggers
        // computeRange.
        dma = new DmaIndicator(dataList);
    }

    @Override
    protected void computeRange(int start, int end) {
        super.computeRange(start, end);

        // Stored so the base draw can tell whether the visible range changed.
        this.startIndex = start;
        this.endIndex = end;
        // Starting from zero keeps 0 inside the range, e.g. values between 5 and 9 give min 0 and
        // max 9.
        this.maxValue = 0;
        this.minValue = 0;

        for (int i = start; i <= end; ++i) {
            if (dma.showLine1) {
                this.maxValue = Math.max(this.maxValue, dma.line1Values[i]);
                this.minValue = Math.min(this.minValue, dma.line1Values[i]);
            }
            if (dma.showLine2) {
                this.maxValue = Math.max(this.maxValue, dma.line2Values[i]);
                this.minValue = Math.min(this.minValue, dma.line2Values[i]);
            }
        }

        // A zero range leaves pixelScale at its previous value.
        if (maxValue - minValue != 0) {
            // E.g. height 200 with range 0..8 gives 25 pixels per unit.
            pixelScale = this.dispRect.height() / (maxValue - minValue);
        }
    }

    @Override
    public void draw(
            Canvas canvas,
            int paddingLeft,
            int startIndex,
            int endIndex,
            int itemWidth,
            int itemGap,
            int selIndex,
            int textOffsetX) {

        // Runs first so range and pixelScale are current before points are mapped.
        super.draw(canvas, paddingLeft, startIndex, endIndex, itemWidth, itemGap, selIndex, textOffsetX);
        ChartUtil.logOut("KLineTechChartDMA", "KLineTechChartDMA draw start");

        canvas.save();
        canvas.clipRect(dispRect);

        int offsetX = paddingLeft + dispRect.left;
        int shortPeriod = dma.shortPeriod;

        int rectBtn = dispRect.bottom;
        Path[] linePaths = new Path[2];
        //绘制线条
        for (int i = startIndex; i <= endIndex; ++i) {
            // Each point sits at the horizontal center of its item, advancing by itemWidth +
            // itemGap.
            int drawX = offsetX + itemWidth / 2;
            if (i >= shortPeriod - 1 && dma.showLine1) {
                addLinePoint(linePaths, 0, dma.line1Values, i, drawX, rectBtn);
            }
            if (i >= shortPeriod + dma.longPeriod - 2 && dma.showLine2) {
                addLinePoint(linePaths, 1, dma.line2Values, i, drawX, rectBtn);
            }
            offsetX += itemWidth + itemGap;
        }

        drawLines(canvas, linePaths);

        canvas.restore();
        ChartUtil.logOut("KLineTechChartDMA", "KLineTechChartDMA draw end");
    }

    @Override
    protected TopTextItem[] getTopTextItems(int itemWidth, int dataStartIndex, int textContentOffsetX) {
        // One title slot plus one per counted line; slots for hidden lines stay null and are
        // skipped when drawn.
        TopTextItem[] tops = new TopTextItem[dma.getCount() + 1];

        tops[0] = new TopTextItem(
                (compactTopLabel ? "" : ResUtils.getAppString(R.string.g30))
                        + "(" + dma.sourceType + "," + dma.shortPeriod + "," + dma.longPeriod + ")",
                ChartUtil.getTextColorDefault()
        );

        // The index passed in is the selected item, or the last visible one when nothing is
        // selected.
        final int index = dataStartIndex;
        if (dma.showLine1) {
            tops[1] = new TopTextItem("DDD:" + ChartUtil.reBuildNum(precision, dma.line1Values[index]),
                    ChartUtil.getLineColor(0));
        }
        if (dma.showLine2) {
            tops[tops.length - 1] = new TopTextItem("DDDMA:" + ChartUtil.reBuildNum(precision, dma.line2Values[index]),
                    ChartUtil.getLineColor(1));
        }

        return tops;
    }
    @Override
    protected IndicatorBase getIndicator() {
        return dma;
    }
}
