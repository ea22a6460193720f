/*
 * computeRange must run for a window before draw. It sets startIndex, endIndex, minValue, maxValue
 * and pixelScale, and draw maps every value to a y through those fields. getTopTextItems builds
 * the header text for a selected index from the indicator's title and each shown line's value.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.fentalor.stock.utils.YxUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.IndicatorBase;
import indicator.MacdIndicator;
import indicator.MavolIndicator;
import kline.ChartUtil;
import kline.KLineItem;

/**
 * An indicator panel under the K-line: the value range of the shown lines in the window, the
 * lines, and for MACD its histogram (line 2) and for MAVOL the volume bars. Subclasses with their
 * own drawing (DmaChart) override draw and computeRange.
 */
public abstract class KLineTechChart extends BaseChart {

    protected KLineTechChart(Stock stock, List<KLineItem> dataList, Rect dispRect, Rect topTextRect,
                             int fontSize, int topTextSize, int precision) {
        super(stock, dataList, dispRect, topTextRect, fontSize, topTextSize, precision);
    }

    /** MACD's third line is a histogram, not a line. */
    private boolean isBarLine(IndicatorBase ind, int line) {
        return ind instanceof MacdIndicator && line == 2;
    }

    @Override
    protected void computeRange(int start, int end) {
        IndicatorBase ind = getIndicator();
        this.startIndex = start;
        this.endIndex = end;
        // The window is stored before this early return. With no indicator or no data, min, max
        // and pixelScale keep the values from the previous call.
        if (ind == null || dataList == null || dataList.isEmpty()) return;
        // The extremes start inverted so that the first counted value replaces both.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        boolean bars = ind instanceof MavolIndicator || ind instanceof MacdIndicator;
        if (bars) {
            // Bars grow from 0, so 0 is always in range.
            max = 0;
            min = 0;
        }
        // Clamps the window to the data. volumeValues and the line arrays are indexed with the
        // same i as dataList.
        int last = Math.min(end, dataList.size() - 1);
        for (int i = Math.max(0, start); i <= last; i++) {
            // Volume only raises max, so for MAVOL the floor stays at the 0 set above.
            if (ind instanceof MavolIndicator) {
                max = Math.max(max, ((MavolIndicator) ind).volumeValues[i]);
            }
            for (int l = 0; l < ind.getLineCount(); l++) {
                // Hidden lines are left out of the range, and so are items before the line's first
                // valid index.
                if (!ind.isLineShown(l) || i < ind.getLineStart(l)) continue;
                double v = ind.getLine(l)[i];
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }
        // max < min only when nothing was counted, for example when every line is hidden and the
        // indicator has no bars. The range then collapses to 0..0.
        if (max < min) {
            max = 0;
            min = 0;
        }
        maxValue = max;
        minValue = min;
        // When max equals min, the previous pixelScale is kept, which avoids a division by zero.
        // Example: a range of -2..3 in a 100 px panel gives a pixelScale of 20.
        if (maxValue - minValue != 0) {
            pixelScale = dispRect.height() / (maxValue - minValue);
        }
    }

    @Override
    public void draw(Canvas canvas, int drawOffset, int startIndex, int endIndex, int itemWidth,
                     int itemGap, int selIndex, int textContentOffsetX) {
        super.draw(canvas, drawOffset, startIndex, endIndex, itemWidth, itemGap, selIndex, textContentOffsetX);
        IndicatorBase ind = getIndicator();
        if (ind == null || dataList == null || dataList.isEmpty()) return;

        // The clip keeps bars and lines inside dispRect, and restore lifts it again for later
        // drawing.
        canvas.save();
        canvas.clipRect(dispRect);
        int last = Math.min(endIndex, dataList.size() - 1);
        // This is the y of value 0, i.e. bottom - (0 - min) * scale. With bottom 300, min -2 and
        // scale 20, zeroY is 260.
        float zeroY = (float) (dispRect.bottom + minValue * pixelScale);
        // One slot per line index, filled through addLinePoint and then drawn together by
        // drawLines.
        Path[] paths = new Path[ind.getLineCount()];
        // x starts at the panel's left edge plus drawOffset and moves by itemWidth + itemGap per
        // item. The line points sit at each item's centre.
        int x = dispRect.left + drawOffset;
        textPaint.setStyle(Paint.Style.FILL);
        for (int i = Math.max(0, startIndex); i <= last; i++) {
            float centerX = x + itemWidth / 2f;
            if (ind instanceof MavolIndicator) {
                KLineItem item = dataList.get(i);
                textPaint.setColor(YxUtils.getPriceColorForApp(item.closePrice - item.openPrice));
                float top = (float) (dispRect.bottom - (((MavolIndicator) ind).volumeValues[i] - minValue) * pixelScale);
                // The volume bar runs from the value's y down to the zero line, coloured from
                // close minus open.
                canvas.drawRect(x, top, x + itemWidth, zeroY, textPaint);
            }
            for (int l = 0; l < ind.getLineCount(); l++) {
                if (!ind.isLineShown(l) || i < ind.getLineStart(l)) continue;
                if (isBarLine(ind, l)) {
                    double v = ind.getLine(l)[i];
                    float y = (float) (dispRect.bottom - (v - minValue) * pixelScale);
                    textPaint.setColor(YxUtils.getPriceColorForApp(v));
                    // Each histogram bar is 2 px wide and centred on the item. min/max keep top
                    // above bottom for negative values.
                    canvas.drawRect(centerX - 1, Math.min(y, zeroY), centerX + 1, Math.max(y, zeroY), textPaint);
                } else {
                    addLinePoint(paths, l, ind.getLine(l), i, centerX, dispRect.bottom);
                }
            }
            x += itemWidth + itemGap;
        }
        drawLines(canvas, paths);
        canvas.restore();
    }

    @Override
    protected TopTextItem[] getTopTextItems(int itemWidth, int index, int textContentOffsetX) {
        IndicatorBase ind = getIndicator();
        if (ind == null) return null;
        // Slot 0 holds the title, and slot l + 1 holds line l. Hidden lines leave their slot null.
        TopTextItem[] tops = new TopTextItem[ind.getLineCount() + 1];
        tops[0] = new TopTextItem(ind.getTitle(), ChartUtil.getTextColorDefault());
        boolean inRange = dataList != null && index >= 0 && index < dataList.size();
        for (int l = 0; l < ind.getLineCount(); l++) {
            if (!ind.isLineShown(l)) continue;
            // Shows "--" when the index is outside the data or before the line's first valid
            // index.
            String value = inRange && index >= ind.getLineStart(l)
                    ? ChartUtil.reBuildNum(precision, ind.getLine(l)[index]) : "--";
            tops[l + 1] = new TopTextItem(ind.getLineName(l) + ":" + value, ChartUtil.getLineColor(l));
        }
        return tops;
    }
}
