/*
 * Draws an intraday price chart onto a supplied Canvas: a price line with a filled gradient
 * shadow, an optional average-price line, an optional dashed current-price line, an end-of-data
 * dot and buy/sell order markers. Quote streams and order events are merged into the ChartDataSet
 * on a pool thread through the add*Async observables. Each merge is followed by updateRange, which
 * fixes the vertical range as offsets from the base price and derives yScale. valueToY and the
 * touch helpers (valueAt, priceAt, getPercentAt) map between prices and pixels using that shared
 * range. updateRange, updatePriceRange, the data merges and onDraw all synchronize on the
 * instance.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import app.util.UiUtil;

import kline.ChartUtil;

import gen.ChartDataSet;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;


import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 分時圖
 */
public class BaseTimeSharingChart {
    /**
     * 顯示價格虛線
     */
    protected boolean showPriceDashLine;
    /**
     * 四捨五入保留幾位小數
     */
    protected int priceScale = 2;
    /**
     * 填充間距
     */
    protected float stepWidth = 1;
    /**
     * 分時圖的寬高
     */
    protected Rect contentRect;
    /**
     * 分時圖的寬度
     */
    protected float chartWidth;

    /**
     * Vertical range held as offsets from basePrice, not as absolute prices: valueToY subtracts
     * basePrice before applying minValue. updateRange replaces basePrice with the first node's
     * previous close.
     */
    protected volatile double maxValue = 0, minValue = 0,
            /**
             * 基準價，即昨收價
             */
            basePrice = 0;

    protected CornerPathEffect cornerEffect;

    /**
     * Radius of the dot drawn at the last point of a single-day chart.
     */
    private float dotRadius = UiUtil.dpToPx(3f);

    protected ChartDataSet dataSet;

    protected Stock stock;

    protected View view;

    /**
     * Selects the data-set layout. Types 4, 5, 6, 7 and 71 ignore the external high/low prices and
     * pick their own session end times in drawSeries.
     */
    protected int chartType = 0;

    // 1：以基準價對稱的範圍，0：按實際最高/最低價
    protected int rangeMode = 1;

    /**
     * Set once updateRange has computed a range; hasValidData relies on it for multi-day data
     * sets.
     */
    private boolean rangeReady = false;

    protected float barRadius = UiUtil.dpToPx(1f);

    /**
     * Marker box size, plus the length of the dashed stem between the box and the price point;
     * updateOrderScale also uses these to keep the highest marker inside the chart.
     */
    protected float boxWidth = UiUtil.dpToPx(9f);
    protected float boxHeight = UiUtil.dpToPx(10f);
    protected float arrowLength = UiUtil.dpToPx(7f);

    /**
     * Pixels per unit of price offset: contentRect height divided by (maxValue - minValue),
     * possibly reduced by updateOrderScale.
     */
    protected double yScale;

    protected Paint paint;

    protected Paint.FontMetrics fontMetrics;

    protected Rect tmpRect = new Rect();

    /**
     * Node with the highest price among those carrying an event, found by updateRange and used by
     * updateOrderScale.
     */
    protected volatile ChartNode maxNode = null;

    protected boolean orderEnabled;

    protected boolean avgLineEnabled = true;

    /**
     * Externally supplied session high and low. 0 means unset, and updateRange then takes the
     * extremes from the nodes alone.
     */
    protected volatile double maxPrice, minPrice;

    /**
     * maxPrice and minPrice converted to offsets from basePrice by applyPriceRange;
     * updatePriceRange widens the range to them.
     */
    protected volatile double maxDelta, minDelta;

    protected Context context;

    protected int textSize;

    /**
     * The order of steps matters. chartType is assigned before setStock because createDataSet
     * reads it, and the paint and data set must exist before setBounds computes the step width and
     * range. When stock is null, setStock leaves the field unchanged, so the null check below
     * still creates a data set.
     */
    public BaseTimeSharingChart(View view, Stock stock, int chartType, Rect contentRect, double pc, double maxPrice, double minPrice, boolean avgLineEnabled) {
        this.view = view;
        this.context = view.getContext();

        this.basePrice = pc;
        // These chart types skip the given high/low, leaving maxPrice and minPrice at 0 so the
        // range comes from the nodes.
        if (chartType != 4
                && chartType != 5 && chartType != 6
                && chartType != 7 && chartType != 71) {
            this.maxPrice = maxPrice;
            this.minPrice = minPrice;
        }
        this.avgLineEnabled = avgLineEnabled;
        applyStockType(stock);

        this.chartType = chartType;

        setStock(stock);

        if (dataSet == null) {
            dataSet = createDataSet(stock);
        }

        cornerEffect = new CornerPathEffect(ChartUtil.dip2px(2));
        textSize = ChartUtil.dip2px(10);// 文本大小
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();// 文本属性

        setBounds(contentRect);
    }

    public ChartDataSet getDataSet() {
        return dataSet;
    }

    public void setAvgLineEnabled(boolean avgLineEnabled) {
        this.avgLineEnabled = avgLineEnabled;
    }

    public void setRangeMode(int rangeMode) {
        this.rangeMode = rangeMode;
    }

    public boolean isRangeSymmetric() {
        return rangeMode == 1;
    }

    public float getStepWidth() {
        return stepWidth;
    }

    /**
     * Recomputes the vertical range from every non-null node of every day. It is seeded with the
     * external high/low when set, and includes average prices when the stock has an average line.
     * Example: base 10.00 with extremes 10.50 and 9.80 gives 0.50/-0.50 in symmetric mode and
     * 0.50/-0.20 otherwise; with a 200 px height and a range of 1.00, yScale is 200.
     */
    protected synchronized void updateRange() {
        maxValue = 0;
        minValue = 0;
        yScale = 0;
        // Without loaded nodes the range stays zero and rangeReady keeps its previous value.
        if (dataSet == null || dataSet.nodes == null || !dataSet.loaded) {
            return;
        }

        Double maxBySet = null, minBySet = null, pc = null;
        if (maxPrice != 0.0) {
            maxBySet = maxPrice;
        }
        if (minPrice != 0.0) {
            minBySet = minPrice;
        }
        maxNode = null;
        // Checked once before the loop; it decides whether average prices count toward the range.
        boolean avgLineAvailable = QuoteConfig.isAvgLineAvailable(stock);
        for (ChartNode[] npar : dataSet.nodes) {
            for (ChartNode node : npar) {
                if (node == null) {
                    continue;
                }
                // Only the first non-null node sets the base price, falling back to its price when
                // the previous close is zero.
                if (pc == null) {
                    pc = node.preClose;
                    if (ChartUtil.doubleEqualsZero(pc)) {
                        pc = node.price;
                    }
                }
                //只统计带买卖事件的节点
                if (null != node.event && (null == maxNode
                        || Double.compare(node.price, maxNode.price) >= 0)) {
                    // Because of the >= comparison, a later event node at an equal price replaces
                    // an earlier one.
                    maxNode = node;
                }
                if (maxBySet == null) {
                    maxBySet = node.price;
                } else {
                    maxBySet = Math.max(node.price, maxBySet);
                }

                if (minBySet == null) {
                    minBySet = node.price;
                } else {
                    minBySet = Math.min(node.price, minBySet);
                }

                // Average prices widen the range so the average line stays inside the chart.
                if (avgLineAvailable) {
                    maxBySet = Math.max(node.avgPrice, maxBySet);
                    minBySet = Math.min(node.avgPrice, minBySet);
                }
            }
        }

        // With no non-null node, basePrice keeps the value passed to the constructor.
        if (pc != null) {
            basePrice = pc;
        }

        if (maxBySet != null && minBySet != null) {
            if (isRangeSymmetric()) {
                maxValue = Math.max(Math.abs(maxBySet - basePrice), Math.abs(minBySet - basePrice));
                minValue = -maxValue;
            } else {
                maxValue = maxBySet - basePrice;
                minValue = minBySet - basePrice;
            }
        }

        // A flat or empty range would make yScale infinite, so it is widened to two units of the
        // last decimal place; for example, priceScale 2 gives ±0.02.
        if (maxValue - minValue < 1e-5) {
            maxValue = Math.pow(10, -priceScale) * 2;
            minValue = -maxValue;
        }

        yScale = contentRect.height() / (maxValue - minValue);
        rangeReady = true;
        // Runs after yScale is set, since it may shrink yScale to leave room for the top order
        // marker.
        updateOrderScale();
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getBaseY() {
        return valueToY(getBasePrice());
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    /**
     * Only widens the current range to the external high/low, never narrows it, and repaints
     * through postInvalidate. Example in symmetric mode: base 10, range ±0.50, high 10.70 and low
     * 9.60 give deltas of ±0.70, so the range becomes ±0.70.
     */
    public synchronized void updatePriceRange(double max, double min) {
        if (applyPriceRange(max, min) && (maxDelta > maxValue || minDelta < minValue)) {
            if (maxDelta > maxValue) {
                maxValue = maxDelta;
            }
            if (minDelta < minValue) {
                minValue = minDelta;
            }
            if (maxValue - minValue < 1e-5) {
                maxValue = Math.pow(10, -priceScale) * 2;
                minValue = -maxValue;
            }
            yScale = contentRect.height() / (maxValue - minValue);
            updateOrderScale();
            view.postInvalidate();
        }
    }

    /**
     * Returns true only when the external high/low were stored and converted to offsets. That
     * needs a computed range (hasValidData) and both prices non-zero. For the chart types that
     * ignore external prices, it instead copies the current range into maxDelta/minDelta,
     * recomputes yScale, repaints and returns false.
     */
    public boolean applyPriceRange(double max, double min) {
        //这些类型不使用外部传入的最高/最低价
        if (chartType == 4 || chartType == 5
                || chartType == 6 || chartType == 7
                || chartType == 71) {
            if ((hasValidData() && maxDelta != maxValue) || minDelta != minValue) {
                maxDelta = maxValue;
                minDelta = minValue;
                if (maxValue - minValue < 1e-5) {
                    maxValue = Math.pow(10, -priceScale) * 2;
                    minValue = -maxValue;
                }
                yScale = contentRect.height() / (maxValue - minValue);
                updateOrderScale();
                view.postInvalidate();
            }
        } else {
            this.maxPrice = max;
            this.minPrice = min;
            if (hasValidData() && maxPrice != 0 && minPrice != 0) {
                if (isRangeSymmetric()) {
                    maxDelta = Math.max(Math.abs(maxPrice - basePrice), Math.abs(minPrice - basePrice));
                    minDelta = -maxDelta;
                } else {
                    maxDelta = maxPrice - basePrice;
                    minDelta = minPrice - basePrice;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Single-day drawing: the first day's nodes from the left edge, with a 2.5 px line width.
     * Subclasses override this to lay out several days.
     */
    protected void drawChart(Canvas canvas) {
        if (dataSet == null || dataSet.nodes == null) return;
        drawLineSeries(canvas, dataSet.nodes[0], contentRect.left, 2.5f, UiUtil.dpToPx(1f));
    }

    /**
     * Draws one day's nodes starting at xpos, advancing stepWidth per node. A null node still
     * advances x, and lineTo then joins the neighbouring valid nodes with a straight segment.
     * Order markers are drawn inside the loop, before the shadow and lines, so the lines paint
     * over them.
     */
    protected void drawSeries(Canvas canvas, ChartNode[] nodes, float xpos, float lineWidth, float stockLineWidth, float stepWidth) {
        if (nodes == null || stepWidth == 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(stockLineWidth);
        paint.setShader(null);
        //起始横坐标
        float startX = xpos;
        float lastUx = 0;
        Path shadow = null;
        Path timeSharingPath = null;
        Path avgPath = null;
        int validIdx = 0, i;
        ChartNode lastValidNode = null;  //最后一个有效节点
        for (i = 0; i < nodes.length; i++) {
            //以某一竖线表示时间点
            ChartNode node = nodes[i];
            if (node == null) {
                xpos += stepWidth;
                continue;
            }
            validIdx++;
            //绘制买卖点标记
            drawOrderMarker(canvas, node, xpos, priceY(node));

            // The shadow follows the price line and is later closed down to the bottom edge to
            // form the filled area.
            if (null == timeSharingPath) {
                timeSharingPath = new Path();
                shadow = new Path();
                //初始化x轴坐标
                timeSharingPath.moveTo(xpos, priceY(node));
                shadow.moveTo(xpos, priceY(node));
            } else {
                timeSharingPath.lineTo(xpos, priceY(node));
                shadow.lineTo(xpos, priceY(node));
            }

            if (null == avgPath) {
                avgPath = new Path();
                avgPath.moveTo(xpos, avgY(node));
            } else {
                avgPath.lineTo(xpos, avgY(node));
            }

            lastUx = xpos;
            lastValidNode = node;
            xpos += stepWidth;
        }
        //只有一个有效节点时，将线延长一个步长
        if (validIdx == 1 && null != lastValidNode) {
            float newXpos = lastUx + stepWidth;
            timeSharingPath.lineTo(newXpos, priceY(lastValidNode));
            shadow.lineTo(newXpos, priceY(lastValidNode));
            avgPath.lineTo(newXpos, avgY(lastValidNode));
        }

        ChartNode main = dataSet.getCurrentNode();
        // The dashed current-price line is drawn only for the series that starts at the chart's
        // left edge, so it appears once even when several days are drawn.
        if (main != null && startX == contentRect.left && showPriceDashLine) {
            //绘制价格虚线
            paint.setColor(ChartUtil.getPriceDashLineColor());
            paint.setPathEffect(ChartUtil.getDashPathEffect());
            paint.setStrokeWidth(2.5f);
            float y = priceY(main);
            canvas.drawLine(contentRect.left, y, contentRect.right, y, paint);
            paint.setPathEffect(null);
        }

        if (null != lastValidNode) {
            // The end-of-data dot applies only to single-day data sets.
            if (dataSet.nodes.length == 1) {
                //时间数据
                String lastValidNodeTime = String.valueOf(lastValidNode.time);
                float y = priceY(lastValidNode);
                //收盘时间（HHmm），最后节点早于该时间时绘制圆点
                long endFlagMinute = 1600;

                // The cut-off is chosen by market first, then by grey flag, then by chart type.
                // The time's last four digits are compared as HHmm, so a node at 1459 against a
                // 1500 cut-off gets the dot, while one at 1500 does not.
                if (stock.isStmStock() || stock.isGemStock()) {
                    endFlagMinute = 1530;
                } else if (stock.isHSStock()) {
                    endFlagMinute = 1500;
                } else {
                    if (stock.getGrey_flag() == 1) {
                        endFlagMinute = 1830;
                    } else if (stock.getGrey_flag() == 2) {
                        endFlagMinute = 1630;
                    } else {
                        if (chartType == 4) {
                            endFlagMinute = 930;
                        } else if (chartType == 5 || chartType == 7) {
                            endFlagMinute = 2000;
                        } else if (chartType == 6 || chartType == 71) {
                            endFlagMinute = 1700;
                        }
                    }
                }

                if (Integer.parseInt(lastValidNodeTime.substring(lastValidNodeTime.length() - 4)) < endFlagMinute) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(QuoteConfig.getPriceLineColor());
                    canvas.drawCircle(lastUx, y, dotRadius, paint);
                }
            }
        }

        //绘制阴影
        canvas.save();
        // The clip keeps the shadow and any line that falls outside the range inside the chart;
        // save/restore limits the clip to this series.
        canvas.clipRect(contentRect);
        if (null != shadow) {
            shadow.lineTo(lastUx, contentRect.bottom);
            shadow.lineTo(startX, contentRect.bottom);
            shadow.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(lineWidth);
            if (null != QuoteConfig.getPriceLineShadowColors()) {
                // The gradient spans y from contentRect.height() to 0 with the configured colours
                // and is mirrored beyond that band.
                Shader gradient = new LinearGradient(0, contentRect.height(), 0, 0, QuoteConfig.getPriceLineShadowColors(), null, Shader.TileMode.MIRROR);
                paint.setShader(gradient);
            } else {
                paint.setColor(QuoteConfig.getPriceLineShadowColor());
            }
            canvas.drawPath(shadow, paint);
        }

        //绘制主线
        paint.setShader(null);
        if (null != timeSharingPath) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(QuoteConfig.getPriceLineColor());
            canvas.drawPath(timeSharingPath, paint);
        }

        //均线处理
        if (avgLineEnabled && QuoteConfig.isAvgLineAvailable(stock)) {
            if (null != avgPath) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(lineWidth);
                paint.setColor(QuoteConfig.getAvgLineColor());
                canvas.drawPath(avgPath, paint);
            }
        }
        canvas.restore();
    }

    /**
     * Maps an absolute price to a pixel row: minValue sits at contentRect.bottom, and y rises
     * yScale pixels per unit. Example: bottom 300, yScale 200, base 10, minValue -0.5; price 10
     * gives 300 - 200 × 0.5 = 200.
     */
    public float valueToY(double value) {
        return (float) (contentRect.bottom - yScale * (value - basePrice - minValue));
    }

    /**
     * Each async method defers the merge until subscription and runs it on the shared thread pool.
     * It emits false for empty input and true once the data is merged and the range updated. No
     * repaint is requested on these paths.
     */
    public Observable<Boolean> addOrderEventsAsync(QuoteEventsResponse rsp) {
        return Observable.<Boolean>create(cb -> addOrderData(rsp, cb)).subscribeOn(Schedulers.from(SingleManager.getThreadPool().getExecutor()));
    }

    public Observable<Boolean> addStreamAsync(TimeSharingStream rsp) {
        return Observable.<Boolean>create(cb -> addStreamData(rsp, cb)).subscribeOn(Schedulers.from(SingleManager.getThreadPool().getExecutor()));
    }

    public Observable<Boolean> addProStreamAsync(TimeSharingProStream rsp) {
        return Observable.<Boolean>create(cb -> addProStreamData(rsp, cb)).subscribeOn(Schedulers.from(SingleManager.getThreadPool().getExecutor()));
    }

    /**
     * The base chart holds one day, so every period uses the same step width.
     */
    public float getNodeWidth(int period) {
        return getStepWidth();
    }

    public int getPointCount() {
        return dataSet.getPointCount(chartType);
    }

    protected void drawLineSeries(Canvas canvas, ChartNode[] nodes, float xpos, float lineWidth, float stockLineWidth) {
        drawSeries(canvas, nodes, xpos, lineWidth, stockLineWidth, stepWidth);
    }

    public void setShowPriceDashLine(boolean showPriceDashLine) {
        if (this.showPriceDashLine != showPriceDashLine) {
            this.showPriceDashLine = showPriceDashLine;
        }
    }

    /**
     * ypos is measured upward from the bottom: 0 maps to minValue and height maps to maxValue,
     * linearly. A zero height returns 0.
     */
    public double valueAt(float ypos, float height) {
        return height == 0 ? 0 : (getMinValue() + (getMaxValue() - getMinValue()) * ypos / height);
    }

    public double priceAt(float ypos, float height) {
        return height == 0 ? 0 : getBasePrice() + valueAt(ypos, height);
    }

    /**
     * The touch y is turned into a distance from the bottom and clamped to the chart, so touches
     * outside it give the top or bottom value. Example: base 10, range ±0.50, height 200; a touch
     * 150 px above the bottom gives 0.25, which is 2.5%.
     */
    public double getPercentAt(float touchY) {
        float y = contentRect.bottom - touchY;
        if (y > contentRect.height()) {
            y = contentRect.height();
        } else if (y < 0) {
            y = 0;
        }
        return valueAt(y, contentRect.height()) / getBasePrice() * 100;
    }

    /**
     * Uses the same clamping as getPercentAt but returns the absolute price.
     */
    public double getValueAtY(float touchY) {
        float y = contentRect.bottom - touchY;
        if (y > contentRect.height()) {
            y = contentRect.height();
        } else if (y < 0) {
            y = 0;
        }
        return priceAt(y, contentRect.height());
    }

    /**
     * A zero base price is handled first so the percentage never divides by zero.
     */
    public String formatPercent(float ypos, float height) {
        if (getBasePrice() == 0.0) return "0.00%";
        return ChartUtil.reBuildNum(2, valueAt(ypos, height) / getBasePrice() * 100) + "%";
    }

    public double getUpperBound() {
        return getBasePrice() + getMaxValue();
    }

    public double getLowerBound() {
        return getBasePrice() + getMinValue();
    }

    /**
     * Returns the day column under x, using chartWidth as the column width. A position within 0.1
     * px past a column boundary counts for the previous column, and the result is clamped to the
     * data set's days. Example: with five 100 px columns, x 250 px right of left gives 2, and
     * exactly 200 px gives 1.
     */
    public int getIndexAtX(float x) {
        int index = (int) ((x - contentRect.left) / chartWidth);
        if (x - contentRect.left - chartWidth * index < 0.1) index--;
        if (index >= dataSet.nodes.length) {
            index = dataSet.nodes.length -
                    1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    public void setOrderEnabled(boolean orderEnabled) {
        if (this.orderEnabled != orderEnabled) {
            this.orderEnabled = orderEnabled;
        }
    }

    protected float priceY(ChartNode node) {
        return valueToY(node.price);
    }

    /**
     * Needs the data set to exist. The point count is spread over the width so the first and last
     * points sit on the edges; for example, 391 points over 390 px give a 1 px step. The range is
     * then recomputed for the new height.
     */
    public void setBounds(Rect bounds) {
        contentRect = bounds;
        chartWidth = contentRect.width();
        stepWidth = chartWidth / (dataSet.getPointCount(chartType)- 1);
        updateRange();
    }

    /**
     * A single-day set counts as valid before any range is computed; multi-day sets need
     * updateRange to have run with loaded data.
     */
    public boolean hasValidData() {
        return dataSet.nodes.length == 1 || rangeReady;
    }

    /**
     * Skips drawing until the bounds have a right edge. The lock stops a concurrent merge or range
     * update from changing nodes or scale mid-draw.
     */
    public void onDraw(Canvas canvas, int width, int height, float ratio) {
        ChartUtil.logOut("TimeSharingChart", "TimeSharingChart onDraw start");
        if (contentRect.right == 0) return;
        synchronized (this) {
            if (null == dataSet || !dataSet.loaded)
                return;

            drawChart(canvas);
        }
        ChartUtil.logOut("TimeSharingChart", "TimeSharingChart onDraw end");
    }

    /**
     * Draws nothing unless orders are enabled and the node's event has bought or sold entries.
     * Both sides give T, only sold gives S and only bought gives B, each in its own colour. The
     * box is centred on xpos with its bottom arrowLength above the point, joined to it by a dashed
     * stem, and the label is drawn in white at 8 sp.
     */
    protected void drawOrderMarker(Canvas canvas, ChartNode node, float xpos, float y) {
        if (dataSet.nodes.length == 0) return;
        if (node.event == null || node.event.getOrderEvent() == null
                || node.event.getOrderEvent().getContent() == null
                || !orderEnabled) {
            return;
        }
        QuoteEventsResponse.ContentBean content = node.event.getOrderEvent().getContent();
        List<QuoteEventsResponse.OrderBean> boughtBeans = content.getBoughtBeans();
        List<QuoteEventsResponse.OrderBean> soldBeans = content.getSoldBeans();
        if ((boughtBeans == null || boughtBeans.isEmpty()) && (soldBeans == null || soldBeans.isEmpty())) {
            return;
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        String text;
        if (soldBeans != null && !soldBeans.isEmpty()) {
            if (boughtBeans != null && !boughtBeans.isEmpty()) {
                paint.setColor(ChartUtil.getOrderDoubleColor());
                text = "T";
            } else {
                paint.setColor(ChartUtil.getOrderSellColor());
                text = "S";
            }
        } else {
            paint.setColor(ChartUtil.getOrderBuyColor());
            text = "B";
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tmpRect.left = (int) (xpos - boxWidth / 2);
        tmpRect.bottom = (int) (y - arrowLength);
        tmpRect.top = (int) (tmpRect.bottom - boxHeight);
        tmpRect.right = (int) (tmpRect.left + boxWidth);
        canvas.drawRoundRect(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom, barRadius, barRadius, paint);
        paint.setPathEffect(ChartUtil.getOrderDashPathEffect());
        canvas.drawLine(xpos, y, xpos, y - arrowLength, paint);
        paint.setPathEffect(null);
        paint.setColor(Color.WHITE);
        paint.setTextSize(UiUtil.spToPx(8f));
        // Lifts the label 2 px inside the box.
        tmpRect.bottom = tmpRect.bottom - 2;
        ChartUtil.drawText(canvas, paint, text, tmpRect, Gravity.TOP);
    }

    protected ChartDataSet createDataSet(Stock stock) {
        return new ChartDataSet(stock, chartType);
    }


    protected float avgY(ChartNode node) {
        return valueToY(node.avgPrice);
    }

    /**
     * If the highest event node's marker box would rise above contentRect.top, yScale is reduced
     * by that overflow in pixels. Example: height 200 and a box top 20 px above the chart give an
     * offset of -20, so yScale becomes 180 / (maxValue - minValue). It applies the same checks as
     * drawOrderMarker, so it acts only when that marker is drawn.
     */
    private void updateOrderScale() {
        if (maxNode == null || dataSet.nodes.length == 0) {
            return;
        }
        if (maxNode.event == null || maxNode.event.getOrderEvent() == null
                || maxNode.event.getOrderEvent().getContent() == null
                || !orderEnabled) {
            return;
        }
        QuoteEventsResponse.ContentBean content = maxNode.event.getOrderEvent().getContent();
        List<QuoteEventsResponse.OrderBean> boughtBeans = content.getBoughtBeans();
        List<QuoteEventsResponse.OrderBean> soldBeans = content.getSoldBeans();
        if ((boughtBeans == null || boughtBeans.isEmpty()) && (soldBeans == null || soldBeans.isEmpty())) {
            return;
        }
        float y = priceY(maxNode) - boxHeight - arrowLength;
        int offset = (int) (y - contentRect.top);
        if (offset < 0) {
            yScale = (contentRect.height() + offset) / (maxValue - minValue);
        }
    }

    /**
     * Hong Kong stocks, US stocks and US options use the actual high/low (mode 0); all others,
     * including a null stock, use a range symmetric about the base price (mode 1).
     */
    private void applyStockType(Stock stock) {
        if (stock != null && (stock.isHKStock() || stock.isUSStock() || stock.isUSStockOpt())) {
            setRangeMode(0);
        } else {
            setRangeMode(1);
        }
    }

    /**
     * A stream with no days emits false without touching the data. priceScale is taken from the
     * stream's price base before locking, and the merge and updateRange then run under the lock.
     */
    private void addProStreamData(TimeSharingProStream rsp, ObservableEmitter<Boolean> cb) throws Throwable {
        if (rsp == null || rsp.getDataOfDays() == 0) {
            cb.onNext(false);
            return;
        }

        Logger2
                .debug("TimeSharingChart", "addData size = " + rsp.getDataOfDays());
        priceScale = rsp.getPrice_base();
        synchronized (this) {
            Logger2
                    .debug("TimeSharingChart", "real run addData size = " + rsp.getDataOfDays());
            if (dataSet != null) {
                dataSet.addProStream(rsp);
            }
            updateRange();
        }
        cb.onNext(true);
    }

    /**
     * Same flow as addProStreamData for a plain stream; a null data list emits false.
     */
    private void addStreamData(TimeSharingStream rsp, ObservableEmitter<Boolean> cb) throws Throwable {
        if (rsp == null || rsp.getDatas() == null) {
            cb.onNext(false);
            return;
        }

        Logger2
                .debug("TimeSharingChart", "addData size = " + rsp.getDatas().size());
        priceScale = rsp.getPrice_base();
        synchronized (this) {

            Logger2
                    .debug("TimeSharingChart", "real run addData size = " + rsp.getDatas().size());
            if (dataSet != null) {
                dataSet.addStream(rsp);
            }
            updateRange();
        }
        cb.onNext(true);
    }

    /**
     * Merges order events into the nodes; updateRange then recomputes maxNode, which drives the
     * marker-space scaling.
     */
    private void addOrderData(QuoteEventsResponse rsp, ObservableEmitter<Boolean> cb) throws Throwable {
        if (rsp == null || rsp.getListBeans() == null || rsp.getListBeans().isEmpty()) {
            cb.onNext(false);
            return;
        }

        Logger2
                .debug("TimeSharingChart", "addOrderData size = " + rsp.getListBeans().size());
        synchronized (this) {

            Logger2
                    .debug("TimeSharingChart", "real run addOrderData size = " + rsp.getListBeans().size());
            if (dataSet != null) {
                dataSet.addOrderEvents(rsp);
            }
            updateRange();
        }
        cb.onNext(true);
    }


    /**
     * Only a different Stock reference resets state: the price scale comes from the stock's
     * configuration and a fresh data set replaces the old one, discarding loaded nodes. The range
     * is not recomputed here.
     */
    public void setStock(Stock stock) {
        if (this.stock != stock) {
            this.stock = stock;
            priceScale = QuoteConfig.getPriceBaseWithStock(stock);
            dataSet = createDataSet(stock);
        }
    }
}
