/*
 * Draws one indicator panel of a K-line chart and the row of colored labels above it, keeping the
 * item list, the visible index range and the value range. Each draw call stores the item layout
 * and asks the subclass's computeRange for a new min/max and pixel scale when the data is dirty or
 * the visible range moved. It then draws the labels for the selected item, or for the last visible
 * one when nothing is selected. Subclasses plot their lines with addLinePoint and drawLines, which
 * map values into dispRect through minValue and pixelScale. updateLastNode swaps in new data and
 * marks it dirty, so the next draw recomputes the range.
 */
package app.chart2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.annotation.CallSuper;

import com.acer.king.sec.hk.R;
import draw.DensityUtils;
import com.yx.basic.base.BaseApplication;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.IndicatorBase;
import kline.ChartUtil;
import kline.KLineItem;
import quote.QuoteDataUtils;
import indicator.IndicatorSettings;
import theme.ThemeManager;

public abstract class BaseChart {
    /**
     * Decoded once in the constructor from the theme at that moment, so a later theme change does
     * not swap it.
     */
    private final Bitmap aboutIcon;
    private final Rect iconRect = new Rect();
    private final int iconSize = DensityUtils.dp2px(12);

    protected List<KLineItem> dataList;//值数据
    protected Stock stock;//品种
    protected Rect dispRect;//区域
    protected Rect topTextRect;//标题区域

    protected int fontSize;//标题字体大小
    protected int topTextSize;
    protected int textHeight;//标题字体大小,高度
    protected int textPadding;

    protected Paint.FontMetrics fontMetrics;
    protected TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);//画笔
    protected int precision;//精度

    protected boolean adjustType;//复权标识

    protected double pixelScale;//像素比例缩放
    protected CornerPathEffect linePathEffect;

    /**
     * Stored by a subclass's computeRange; draw compares them with the requested range to decide
     * whether to recompute.
     */
    protected int startIndex = -1;//变量 开始下标
    protected int endIndex = -1;//变量 结束下标

    protected volatile double minValue = 0;//最小值
    protected volatile double maxValue = 0;//最大值

    /**
     * Set by the constructor and updateLastNode, and cleared by draw right after computeRange.
     */
    protected volatile boolean dirty;
    protected int topLabelMargin;

    private boolean showAboutIcon;
    protected boolean compactTopLabel;//是否紧凑绘制左上角的指标名

    /**
     * Layout from the latest draw call, read by isItemVisible, so that check is only meaningful
     * after a draw.
     */
    private int itemWidth;
    private int itemGap;
    private int drawOffset;

    @CallSuper
    public void draw(Canvas canvas,
                     int drawOffset,
                     int startIndex, int endIndex,
                     int itemWidth, int itemGap,
                     int selIndex,
                     int textContentOffsetX) {

        this.drawOffset = drawOffset;
        this.itemWidth = itemWidth;
        this.itemGap = itemGap;

        //重新计算数据范围
        if (dirty || this.startIndex != startIndex || this.endIndex != endIndex) {
            // Recomputes only when marked dirty or when the requested start or end differs from
            // the stored one.
            this.computeRange(startIndex, endIndex);
            this.dirty = false;
        }

        // A negative selIndex means no selection, so the labels show the last visible item.
        int visibleLastIndex = selIndex >= 0 ? selIndex : endIndex;
        drawTopLabels(canvas, itemWidth, visibleLastIndex, textContentOffsetX);
    }

    public String getCenterValueString() {
        // Midpoint of the current range, e.g. min 2 and max 10 give 6, formatted to precision
        // decimals.
        return ChartUtil.reBuildNum(precision, ((minValue + maxValue) / 2.0f));
    }

    public String getMaxValueString() {
        return ChartUtil.reBuildNum(precision, maxValue);
    }

    public String getMinValueString() {
        return ChartUtil.reBuildNum(precision, minValue);
    }

    public Paint getPaint() {
        return textPaint;
    }


    /**
     * The first point of a line creates its Path with moveTo, and later points extend it with
     * lineTo, so null slots mean lines not yet started.
     */
    protected void addPathPoint(Path[] paths, int line, float x, float y) {
        Path path = paths[line];
        if (path == null) {
            paths[line] = path = new Path();
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
    }

    protected void addLinePoint(Path[] paths, int line, double[] values, int index, float x, float drawRectBottom) {
        // Value to pixel: e.g. bottom 300, minValue 0, pixelScale 20 and value 4.5 give y = 300 -
        // 90 = 210.
        float y = (float) (drawRectBottom - (values[index] - minValue) * pixelScale);
        addPathPoint(paths, line, x, y);
    }

    protected void drawTopLabels(
            Canvas canvas,
            int itemWidth,
            int viewIndex,
            int textOffsetX) {

        final Rect rect = topTextRect;

        // Clipping keeps labels inside topTextRect; restore at the end undoes the clip for later
        // drawing.
        canvas.save();
        canvas.clipRect(rect);

        // The adjust flag decides the icon slot, the label cap in getVisibleCount and the fallback
        // title.
        boolean visible = isAdjustType();

        TopTextItem[] tops = getTopTextItems(itemWidth, viewIndex, textOffsetX);

        if (tops != null && tops.length > 0) {
            int x = rect.left;
            int midY = rect.centerY();

            // The fitted size is stored back, so the next draw starts shrinking from it; only
            // setFontSize raises it again.
            topTextSize = fitTextSize(tops, topTextSize, textPadding, topTextRect.width(), textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setStrokeWidth(1.2f);
            textPaint.setPathEffect(null);
            textPaint.setTextSize(topTextSize);

            // Null entries are skipped without moving x, so gaps in the array leave no gap on
            // screen.
            for (int i = 0, n = getVisibleCount(tops); i < n; i++) {
                if (tops[i] != null) {
                    textPaint.setColor(tops[i].color);

                    ChartUtil.drawText(canvas, textPaint, tops[i].text, x, midY, 16);
                    // Labels are laid left to right, each followed by textPadding.
                    x += ChartUtil.getTextWidth(tops[i].text, textPaint) + textPadding;

                    //绘制说明图标
                    if ((showAboutIcon && ((visible && i == 1) || (!visible && i == 0)))) {
                        // The icon follows label 1 when the adjust flag is set, otherwise label 0,
                        // and spans the full label row height.
                        iconRect.set(x, topTextRect.top, x + iconSize, topTextRect.bottom);
                        canvas.drawBitmap(aboutIcon, null, iconRect, textPaint);
                        x += iconSize + textPadding;
                    }
                }

            }
        } else if (visible) {
            // With no labels, only the adjust-type case draws the indicator title of the current
            // settings channel.
            String content = QuoteDataUtils.getIndicatorTitle(IndicatorSettings.getInstance().getChannel());
            textPaint.setTextSize(topTextSize);
            textPaint.setColor(ChartUtil.getTextColorTitle());

            ChartUtil.drawText(canvas, textPaint, content, rect.left, rect.centerY(), 16);
        }

        canvas.restore();
    }

    protected void computeRange(int start, int end) {
    }

    protected KLineItem getItem(int index) {
        // Returns null for a null list or an index outside 0..size-1 instead of throwing.
        return dataList != null && index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    /**
     * 获取当前指标
     */
    protected abstract IndicatorBase getIndicator();

    /**
     * 获取当前指标的所有显示的文字
     */
    protected abstract TopTextItem[] getTopTextItems(int itemWidth, int dataStartIndex, int textContentOffsetX);

    protected boolean isAdjustType() {
        return adjustType;
    }

    /**
     * Each non-null path is stroked in the color of its slot index, so slot 0 and 1 keep fixed
     * colors even if one is missing.
     */
    protected void drawLines(Canvas canvas, Path[] linePaths) {
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setPathEffect(linePathEffect);
        textPaint.setStrokeWidth(1.6f);
        for (int j = 0; j < linePaths.length; j++) {
            Path path = linePaths[j];
            if (path != null) {
                textPaint.setColor(ChartUtil.getLineColor(j));
                canvas.drawPath(linePaths[j], textPaint);
            }
        }
        // Cleared so the corner effect does not leak into later text drawing on the shared paint.
        textPaint.setPathEffect(null);
    }

    boolean isItemVisible(int i) {
        // E.g. dispRect.left 0, drawOffset 4, startIndex 10, i 12, itemWidth 8, itemGap 2 give
        // left 24 and right 32; visible only if both lie inside dispRect.
        int left = dispRect.left + drawOffset + (i - startIndex) * (itemWidth + itemGap);
        int right = left + itemWidth;
        return left >= dispRect.left && right <= dispRect.right;
    }

    protected int getVisibleCount(TopTextItem[] items) {
        if (!isAdjustType()) {
            return items.length;
        }

        // In adjust mode at most 6 labels are shown, or 5 when compact.
        return compactTopLabel ? Math.min(5, items.length) : Math.min(6, items.length);
    }

    public void setAdjustType(boolean value) {
        if (this.adjustType != value) {
            this.adjustType = value;
        }
    }

    public void setDispRect(Rect dispRect) {
        this.dispRect = dispRect;
    }

    public void setFontSize(int fontSize, int topTextSize) {
        this.fontSize = fontSize;
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(ChartUtil.getTextMediumTypeFace());//中等字体

        fontMetrics = textPaint.getFontMetrics();//标题高度
        // Height from the top of the font to its descent plus 2 pixels, rounded up.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        // E.g. a font size of 24 gives 12 pixels of padding between labels.
        textPadding = this.fontSize / 2;

        this.topTextSize = topTextSize;
    }

    public void setShowAboutIcon(boolean value) {
        if (showAboutIcon != value) {
            showAboutIcon = value;
        }
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setTopLabelMargin(boolean compactTopLabel, int topTextMargin) {
        this.compactTopLabel = compactTopLabel;
        this.topLabelMargin = topTextMargin;
    }

    public void setTopLabelMargin(int topLabelMargin) {
        // Any nonzero margin turns on compact labels.
        setTopLabelMargin(topLabelMargin != 0, topLabelMargin);
    }

    public void setTopTextRect(Rect topTextRect) {
        this.topTextRect = topTextRect;
    }

    protected BaseChart(Stock stock,
                        List<KLineItem> dataList,
                        Rect dispRect, Rect topTextRect,
                        int fontSize,
                        int topFontSize,
                        int precision) {
        if (ThemeManager.getInstance().isDarkMode()) {
            aboutIcon = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                    R.drawable.hc);
        } else {
            aboutIcon = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                    R.drawable.gkh);
        }

        this.precision = precision;
        this.dataList = dataList;

        this.setStock(stock);
        this.setDispRect(dispRect);
        this.setTopTextRect(topTextRect);
        this.setFontSize(fontSize, topFontSize);

        linePathEffect = new CornerPathEffect(ChartUtil.dip2px(2));

        // Forces the first draw to compute the range whatever indices it gets.
        dirty = true;

    }

    /**
     * 缩小放大,文字大小适应
     */
    protected int fitTextSize(TopTextItem[] items, int desire, int textInterval,
                              int maxWidth, Paint textPaint) {
        // Lowers the size by one per recursion until the summed label width fits maxWidth or the
        // size reaches 1.
        textPaint.setTextSize(desire);

        int sum = 0;

        for (int i = 0, len = getVisibleCount(items); i < len; i++) {
            if (items[i] != null) {
                sum += ChartUtil.getTextWidth(items[i].text, textPaint) + textInterval;

                //如果在第一个位置，加上图标的宽度
                if (showAboutIcon && i == 0) {
                    // Icon space is counted at slot 0 only, using the bitmap's own width.
                    sum += aboutIcon.getWidth() + textPadding;
                }
            }

        }

        // Removes the gap after the last label, e.g. widths 40 and 30 with interval 6 give 46 + 36
        // - 6 = 76.
        sum -= textInterval;

        // E.g. with 76 over a maxWidth of 70 the size drops by one and is measured again; at size
        // 1 it stops whatever the width.
        return sum > maxWidth && desire > 1 ? fitTextSize(items, desire - 1, textInterval, maxWidth, textPaint) : desire;
    }

    /**
     * 最新数据更新
     *
     * @param data     新数据
     * @param lastItem 需要更新的最后一根k线item
     */
    public void updateLastNode(List<KLineItem> data, KLineItem lastItem) {
        dataList = data;
        IndicatorBase ind = getIndicator();
        // The indicator recalculates from the new list and last item before the range is
        // refreshed.
        if (ind != null) ind.update(data, lastItem);
        // Makes the next draw recompute the range even if the visible indices are unchanged.
        dirty = true;
    }

    /**
     * Inner class, so instances are created through a chart; color is the label's text color.
     */
    public class TopTextItem {
        public final int color;
        public final String text;

        protected TopTextItem(String text, int color) {
            this.color = color;
            this.text = text;
        }
    }
}
