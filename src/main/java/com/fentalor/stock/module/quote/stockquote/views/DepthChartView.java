/*
 * setData splits the entries by type into bid and ask lists, each sorted by rising price, and
 * redraws. onDraw scales both sides to one shared price range and volume maximum so the two curves
 * share axes. drawSide then strokes each side's line and closes it down to the bottom for a
 * translucent fill.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fentalor.stock.utils.YxUtils;
import com.yx.quote.domainmodel.model.quote.data.DepthChartQuoteData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import draw.DensityUtils;

/**
 * The order-book depth chart of DeepLayout: the cumulative bid curve (type 1) and ask curve (type 2),
 * price along the x axis, volume up the y axis, each side filled under its line.
 */
public class DepthChartView extends View {

    /**
     * Reused lists, emptied on every setData; a null data or null list leaves both empty.
     */
    private final List<DepthChartQuoteData.DepthData> bids = new ArrayList<>();
    private final List<DepthChartQuoteData.DepthData> asks = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DepthChartView(Context context) {
        this(context, null);
    }

    public DepthChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(DepthChartQuoteData data) {
        bids.clear();
        asks.clear();
        if (data != null && data.getDepthDataList() != null) {
            // Type 1 goes to bids; any other type, not only 2, goes to asks.
            for (DepthChartQuoteData.DepthData item : data.getDepthDataList()) {
                (item.getType() == 1 ? bids : asks).add(item);
            }
        }
        // Sorting by price makes each path run from left to right.
        Collections.sort(bids, (a, b) -> Double.compare(a.getPrice(), b.getPrice()));
        Collections.sort(asks, (a, b) -> Double.compare(a.getPrice(), b.getPrice()));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height is kept; any other mode gets 120dp. The width is always the spec size.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : DensityUtils.dp2px(getContext(), 120);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bids.isEmpty() && asks.isEmpty()) {
            return;
        }
        // One scan over both sides, so bids and asks share the price and volume scale.
        double minPrice = Double.MAX_VALUE, maxPrice = -Double.MAX_VALUE;
        // Starting at 1 keeps the volume division away from zero; all-zero volumes draw flat along
        // the bottom.
        long maxVolume = 1;
        List<DepthChartQuoteData.DepthData> all = new ArrayList<>(bids);
        all.addAll(asks);
        for (DepthChartQuoteData.DepthData item : all) {
            minPrice = Math.min(minPrice, item.getPrice());
            maxPrice = Math.max(maxPrice, item.getPrice());
            maxVolume = Math.max(maxVolume, item.getVolume());
        }
        // A single price gives a range of 1, so every point lands at the left padding.
        double priceRange = maxPrice > minPrice ? maxPrice - minPrice : 1;
        // Bids take the app's colour for a positive change (1), asks the one for a negative change
        // (−1).
        drawSide(canvas, bids, YxUtils.getPriceColorForApp(1), minPrice, priceRange, maxVolume);
        drawSide(canvas, asks, YxUtils.getPriceColorForApp(-1), minPrice, priceRange, maxVolume);
    }

    private void drawSide(Canvas canvas, List<DepthChartQuoteData.DepthData> side, int color,
                          double minPrice, double priceRange, long maxVolume) {
        if (side.isEmpty()) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float bottom = getPaddingTop() + height;
        path.reset();
        float firstX = 0, lastX = 0;
        for (int i = 0; i < side.size(); i++) {
            DepthChartQuoteData.DepthData item = side.get(i);
            // Example: price 10.5, min 10, range 1, width 300 gives x = paddingLeft + 150.
            float x = getPaddingLeft() + (float) ((item.getPrice() - minPrice) / priceRange * width);
            // Example: volume 500 of max 1000 with height 100 gives y = bottom − 50.
            float y = bottom - height * item.getVolume() / maxVolume;
            if (i == 0) {
                firstX = x;
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
        // The line is stroked first, then the same path is extended down to the bottom, back to
        // the first x and closed for the fill.
        path.lineTo(lastX, bottom);
        path.lineTo(firstX, bottom);
        path.close();
        fillPaint.setColor(color);
        // Alpha is set after setColor, which replaces it; 0x33 is 51 of 255, about 20%.
        fillPaint.setAlpha(0x33);
        canvas.drawPath(path, fillPaint);
    }
}
