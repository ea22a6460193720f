/*
 * Draws a one-day capital net-flow line chart: a time axis along the bottom, a Y axis on the left
 * with max, min and zero labels, and a line through each CapNetData point of the bound
 * TurnoverData, with an optional end dot and value label. onDraw runs drawTimeAxis first to set
 * chartBottom, then the labels and the line; drawFlowLine sets xStep, and indexAt and
 * drawCrossLine reuse both values. A touch-down starts a long-press timer. When it fires, a dashed
 * cross line follows the finger and the point under it goes to the LongPressListener on each
 * redraw. Null is reported when the gesture ends.
 */
package com.fentalor.stock.module.quote.view.turnover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.utils.ResUtils;
import com.yx.quote.domainmodel.model.quote.data.CapNetData;

import draw.DensityUtils;
import turnover.TurnoverData;
import textmeasure.TextMeasureUtils;
import chart.QuoteConfig;
import quote.QuoteDataUtils;

import java.util.List;

public class CapNetLineChart extends View {

    /**
     * Receives the point under the cross line on every redraw while the line is shown, and null
     * once the touch ends.
     */
    public interface LongPressListener {
        void onPointSelected(@Nullable CapNetData point);
    }

    private final float dp10 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    /**
     * 坐标轴颜色
     */
    private int axisColor;
    /**
     * 文字颜色
     */
    private int textColor;
    /**
     * 线的颜色
     */
    private int lineColor;
    /**
     * 线的粗细
     */
    private float strokeWidth;
    /**
     * 文字大小
     */
    private float textSize;
    /**
     * 左侧内边距
     */
    private int leftPadding;

    /**
     * 右侧内边距
     */
    private int rightPadding;

    /**
     * Y轴顶部内边距
     * 确保坐标轴顶部有间隙显示
     */
    private int topPadding;

    /**
     * 文字和坐标轴的间隙
     */
    private int labelGap;

    /**
     * When true, drawFlowLine writes the last point's net inflow, divided by the data's unit,
     * beside that point.
     */
    private boolean showValueLabel;

    private Paint linePaint;
    private Paint textPaint;

    private TurnoverData data;

    private DashPathEffect dashEffect;
    /**
     * The end dot also needs the last point's time to pass isMorningTime.
     */
    private boolean showEndDot;

    private int contentWidth;
    private int contentHeight;

    /**
     * Y of the time axis; drawTimeAxis sets it on each draw, so it stays zero before the first
     * draw.
     */
    private float chartBottom;

    private float dotRadius;

    private Path linePath;
    private Path dotPath;

    /**
     * Horizontal gap between consecutive points, set in drawFlowLine and read by indexAt and
     * drawCrossLine.
     */
    private float xStep;

    /**
     * Finger x while the cross line is shown; indexAt snaps it to a point.
     */
    private int touchX;

    private int downX, downY;

    /**
     * Set when the long press fires; while it is set, moves update touchX instead of checking for
     * cancellation.
     */
    private boolean showCrossLine;

    /**
     * 按下后等待长按触发
     */
    private boolean pressing;

    private LongPressListener longPressListener;

    /**
     * Width between leftPadding and a right margin that is the larger of rightPadding and
     * dotRadius, so an end dot is not clipped.
     */
    private float usableWidth;

    private int labelPadding;

    /**
     * A long press arms the cross line only when this is true; it starts from a stored setting and
     * setSupportCrossLine can override it.
     */
    private boolean supportCrossLine;

    public CapNetLineChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapNetLineChart(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Attributes must be read before initPaints, because the paints take strokeWidth, textColor
     * and textSize from them.
     */
    public CapNetLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        supportCrossLine = SettingsStore.getSettings().getBoolean("key_capflow_trend");
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Each attribute is read by index from the CapNetLineChart styleable, falling back to the
        // default shown; recycle runs in finally, so the array is released even if a read throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CapNetLineChart);
        try {
            // axisColor and textColor resolve a resource id through ResUtils, while lineColor is
            // read as a plain color value.
            axisColor = ResUtils.getAppColor(array.getResourceId(0, R.color.dividerColor2));
            textColor = ResUtils.getAppColor(array.getResourceId(1, R.color.textColorHint));
            lineColor = array.getColor(7, getResources().getColor(R.color.finance_legend_1));
            strokeWidth = array.getDimension(8, DensityUtils.dpToPx(1));
            textSize = array.getDimension(10, DensityUtils.spToPx(9));

            leftPadding = array.getDimensionPixelSize(9, DensityUtils.dpToPx(30));
            rightPadding = array.getDimensionPixelSize(5, DensityUtils.dpToPx(30));

            topPadding = array.getDimensionPixelSize(11, DensityUtils.dpToPx(3));


            labelGap = array.getDimensionPixelSize(2, DensityUtils.dpToPx(5));

            dotRadius = array.getDimension(4, DensityUtils.dpToPx(3));

            showEndDot = array.getBoolean(3, true);
            showValueLabel = array.getBoolean(6, true);
        } catch (Exception ignored) {
        } finally {
            array.recycle();
        }
    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        linePath = new Path();
        dotPath = new Path();

        // Cross-line dash pattern: 8 px on, 8 px off, repeated.
        dashEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w - getPaddingStart() - getPaddingEnd();
        contentHeight = h - getPaddingTop() - getPaddingBottom();

        // Example: width 360 with no view padding, leftPadding 30, rightPadding 30 and dotRadius 3
        // gives usableWidth = 360 − 30 − 30 = 300.
        usableWidth = contentWidth - leftPadding - Math.max(rightPadding, dotRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData supplies data.
        if (data == null) return;

        // drawTimeAxis assigns chartBottom, which drawPriceLabels, drawFlowLine and drawCrossLine
        // read, so it must run before them.
        drawTimeAxis(canvas);
        drawPriceLabels(canvas);
        drawFlowLine(canvas);

        // The cross line is drawn last, so it sits on top of the flow line.
        if (showCrossLine) {
            drawCrossLine(canvas);
        }
    }

    /**
     * 画 Y 轴以及最大值、最小值和零值标签
     */
    private void drawPriceLabels(Canvas canvas) {
        // The axis is offset by half the stroke width so the whole stroke stays inside the view.
        linePaint.setColor(axisColor);
        canvas.drawLine(strokeWidth / 2, topPadding, strokeWidth / 2, chartBottom, linePaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        double max = data.getRange();
        int textHeight = TextMeasureUtils.getTextHeight(textPaint, "0.00");
        // With a zero range only one 0.00 label is drawn, just above the axis, and the min, max
        // and zero labels are skipped.
        if (max == 0.00) {
            canvas.drawText("0.00" , strokeWidth, chartBottom - textHeight / 2.0f, textPaint);
            return;
        }

        // The min baseline is lifted by the descent to sit on the axis; the max baseline is one
        // text height below topPadding, so both stay inside the plot.
        canvas.drawText(data.getMinText(), strokeWidth, chartBottom - textPaint.descent(), textPaint);
        canvas.drawText(data.getMaxText(), strokeWidth , topPadding + textHeight, textPaint);
        String zero = data.getZeroText();

        // A nonzero middle value puts the zero label at the vertical middle; otherwise it goes
        // where zero falls on the scale.
        if (data.getMiddleValue() != 0) {
            canvas.drawText(zero, strokeWidth, (chartBottom + topPadding - textHeight) / 2f, textPaint);
        } else {
            // Zero sits |min| / range of the way up from chartBottom, e.g. topPadding 3,
            // chartBottom 100, min −20, range 80: y = 100 − 97 × 20 / 80 = 75.75.
            float y = (float) (chartBottom - (chartBottom - topPadding) * Math.abs(data.getMinValue()) / max);
            // 当 y 非常接近于 chartBottom 或 topPadding，需要特殊处理，防止重叠
            if (Math.abs(topPadding - y) < textHeight * 3 / 2
                    || Math.abs(chartBottom- y) < textHeight * 2) {
                // 很近，隐藏不画
            } else {
                // The baseline is shifted half a text height down so the text is centered on y.
                canvas.drawText(zero, strokeWidth, y + textHeight / 2f, textPaint);
            }
        }

    }

    /**
     * Draws the bottom axis with its start, end and middle time labels, and sets chartBottom to
     * the height left above one label line and labelGap.
     */
    private void drawTimeAxis(Canvas canvas) {
        linePaint.setColor(axisColor);
        linePaint.setPathEffect(null);
        int[][] timeSections;
        // Each section is a start/end pair. The middle label reads the second one, so a market
        // with one session (US) shows only its start and end.
        if (data.getStock().isStmStock()){
             // STM stocks use a fixed section table instead of the per-stock lookup.
             timeSections = QuoteConfig.STM_TRADE_TIME_SECTIONS;
        }else {
            timeSections = QuoteConfig.getTradeTimeSections(data.getStock());
        }
        // Example: contentHeight 200, label height 12 and labelGap 5 give chartBottom = 183.
        chartBottom = contentHeight - TextMeasureUtils.getTextHeight(textPaint, QuoteConfig.getTimeHHmmStr(timeSections[0][0])) - labelGap;
        canvas.drawLine(0, chartBottom, contentWidth , chartBottom, linePaint);
        // Subtracting the font's bottom metric keeps descenders inside the content.
        float baseLine = contentHeight - textPaint.getFontMetrics().bottom;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(QuoteConfig.getTimeHHmmStr(timeSections[0][0]), leftPadding, baseLine, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The end label is right-aligned at contentWidth − rightPadding and shows the end of the
        // last section.
        canvas.drawText(QuoteConfig.getTimeHHmmStr(timeSections[timeSections.length - 1][1]), contentWidth - rightPadding, baseLine, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (timeSections.length < 2) return;

        // If the first section ends where the second starts, one time is shown; otherwise the
        // break's end and start are joined by a slash, centered over the plot's midpoint.
        if (timeSections[0][1] == timeSections[1][0]) {
            canvas.drawText(QuoteConfig.getTimeHHmmStr(timeSections[0][1]), leftPadding + usableWidth / 2, baseLine, textPaint);
        }else {
            canvas.drawText(QuoteConfig.getTimeHHmmStr(timeSections[0][1])
                    + "/"
                    + QuoteConfig.getTimeHHmmStr(timeSections[1][0])
                    , leftPadding + usableWidth / 2, baseLine, textPaint);
        }

    }

    /**
     * Builds one path through all points, with point i at leftPadding + i × xStep, then handles
     * the last point's dot and value label.
     */
    private void drawFlowLine(Canvas canvas) {
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePath.reset();
        dotPath.reset();

        List<CapNetData> points = data.getList();
        if (points != null) {
            float usableWidth = this.usableWidth;
            // The divisor is the session's node count, not the point count, so fewer points than
            // nodes leave the line short of the right edge; e.g. 300 px over 240 nodes gives 1.25
            // px per point.
            xStep = usableWidth / (data.getStock().isStmStock()?QuoteConfig.getTradeTimeNodeCount(QuoteConfig.STM_TRADE_TIME_SECTIONS) :QuoteConfig.getTradeTimeNodeCount(data.getStock(), 0));
            for (int i = 0; i < points.size(); i++) {
                CapNetData capNetData = points.get(i);
                float x = leftPadding + xStep * i;
                float y;
                // A zero range puts every point at half of chartBottom instead of dividing by
                // zero.
                if (data.getRange() == 0) {
                    y =  chartBottom / 2.0f;
                } else {
                    // Linear mapping: max lands at topPadding and max − range at chartBottom, e.g.
                    // topPadding 3, chartBottom 100, max 60, range 80, netin 20: y = 3 + 97 × 40 /
                    // 80 = 51.5.
                    y = topPadding + (float) ((chartBottom - topPadding) * (data.getMaxValue() - capNetData.getNetin()) / data.getRange());
                }

                if (i == 0) {
                    linePath.moveTo(x, y);
                } else {
                    linePath.lineTo(x, y);
                }

                if (i == points.size() - 1) {

                    if (isMorningTime(capNetData.getTime())
                            && showEndDot) {
                        dotPath.addCircle(x, y, dotRadius, Path.Direction.CCW);
                    }

                    if (showValueLabel) {
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        String s = QuoteDataUtils.formatNumber(capNetData.getNetin() / data.getUnit());
                        int h = TextMeasureUtils.getTextHeight(textPaint, s);
                        int w = TextMeasureUtils.getTextWidth(textPaint, s);
                        float textY;
                        // The baseline goes half a text height below the point, or half above it
                        // if that would cross chartBottom.
                        if (h / 2 + y > chartBottom) {
                            textY = y - h / 2f;
                        } else {
                            textY = y + h / 2f;
                        }
                        float textX = x + DensityUtils.dpToPx(5);
                        // A label that would overflow the right edge is pinned to it and moved
                        // clear of the line: above the point in the lower half, below it in the
                        // upper half.
                        if (textX + w > contentWidth) {
                            textX = contentWidth - w;
                            if (y > chartBottom / 2f) {
                                textY = y - h - DensityUtils.dpToPx(2);
                            } else {
                                textY = y + h + DensityUtils.dpToPx(2);
                            }
                        }
                        canvas.drawText(s, textX, textY, textPaint);
                    }
                }
            }
        }
        canvas.drawPath(linePath, linePaint);
        // The end dot is filled with the line color.
        linePaint.setStyle(Paint.Style.FILL);
        // 画圆点
        if (!dotPath.isEmpty()) {
            canvas.drawPath(dotPath, linePaint);
        }
    }

    /**
     * 时间格式为 yyyyMMddHHmm，HHmm 早于 1600 时返回 true
     */
    public boolean isMorningTime(long time){
        // Example: a 12-digit value ending in 1545 returns true, one ending in 1600 or later
        // false, and any other length false.
        String timeStr = String.valueOf(time);
        if (timeStr.length() != 12) return false;
        String hhmm = timeStr.substring(8);
        try {
            long t = Long.parseLong(hhmm);
            return t < 1600;
        }catch (NumberFormatException ignored){
            return false;
        }
    }

    private void drawCrossLine(Canvas canvas) {
        // The touch x is snapped to the nearest point, and the dashed line and ring are drawn at
        // that point.
        int i = indexAt(touchX);
        if (i < 0) return;
        List<CapNetData> points = data.getList();
        if (points != null && !points.isEmpty()) {

            CapNetData capNetData = points.get(i);
            linePaint.setColor(Color.WHITE);
            linePaint.setPathEffect(dashEffect);
            // x = leftPadding + 每个点的间隔
            float x = leftPadding + i * xStep;
            canvas.drawLine(x, topPadding, x, chartBottom, linePaint);

            // 画圈圈
            linePaint.setColor(lineColor);
            linePaint.setStyle(Paint.Style.FILL);
            // Same mapping as drawFlowLine, so the ring sits on the line.
            float y = data.getRange() == 0 ? chartBottom / 2.0f
                    : topPadding + (float) ((chartBottom - topPadding) * (data.getMaxValue() - capNetData.getNetin()) / data.getRange());
            canvas.drawCircle(x, y, dotRadius, linePaint);
            linePaint.setColor(Color.WHITE);
            // A white circle 2 px smaller turns the filled dot into a ring.
            canvas.drawCircle(x, y, dotRadius - 2, linePaint);

            // Because this runs inside onDraw, the listener fires on every redraw while the cross
            // line is shown.
            notifySelected(capNetData);
        }
    }

    private void notifySelected(@Nullable CapNetData point) {
        if (longPressListener != null) longPressListener.onPointSelected(point);
    }

    private int indexAt(int x) {
        if (data == null) return -1;
        List<CapNetData> points = data.getList();
        if (points == null || points.isEmpty()) return -1;
        // Example: x 100, leftPadding 30, xStep 1.25 gives round(56) = 56; the clamp maps touches
        // left of the plot to 0 and far right to the last point.
        int i = Math.round((x - leftPadding) / xStep);
        return Math.min(Math.max(0, i), points.size() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pressing = true;
                // The timer is armed only when supportCrossLine is set, using the system
                // long-press timeout.
                if (supportCrossLine) postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (showCrossLine) {
                    touchX = x;
                    invalidate();
                } else {
                    if (pressing) {
                        // Moving more than 20 px on either axis before the timeout cancels the
                        // pending long press, so a scroll does not trigger it.
                        if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) { // 移动过大则取消长按
                            removeCallbacks(longPressRunnable);
                            pressing = false;
                        }
                    }
                }
                break;
            // Every other action, including up and cancel, stops the timer, hides the cross line
            // and reports null.
            default:
                removeCallbacks(longPressRunnable);
                showCrossLine = false;
                pressing = false;
                invalidate();
                notifySelected(null);
                break;
        }
        // The event is always consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    private Runnable longPressRunnable = this::onLongPressTriggered;

    private void onLongPressTriggered() {
        // Ignores a callback for a press that a move or release has already cancelled.
        if (!pressing) return;
        showCrossLine = true;
        pressing = false;
        touchX = downX;
        invalidate();
        // Stops the parent from intercepting later moves, so dragging moves the cross line instead
        // of scrolling.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    public void setData(TurnoverData data) {
        this.data = data;
        // postInvalidate lets callers set data from any thread.
        postInvalidate();
    }

    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setSupportCrossLine(boolean supportCrossLine) {
        this.supportCrossLine = supportCrossLine;
    }
}
