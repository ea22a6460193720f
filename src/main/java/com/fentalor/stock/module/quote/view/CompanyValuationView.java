/*
 * setValuationData copies the response's beans into the view and invalidates it. onDraw finds one
 * vertical scale and builds four paths with line, one per kind, all with the same x spacing. Only
 * the (Context, AttributeSet) constructor exists, so the view is created from layout XML or with
 * an explicit AttributeSet.
 */
package com.fentalor.stock.module.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.module.quote.stockquote.api.response.ValuationResponse;

import java.util.ArrayList;
import java.util.List;

import kline.ChartUtil;

/**
 * The valuation history (PE, PB or PS): the value as a solid line, the historical mean dashed and
 * the rational range (mean ± one standard deviation) as thin lines. The response lists the latest
 * day first, so it is drawn from the last bean on the left to the first on the right.
 */
public class CompanyValuationView extends View {
    private final List<ValuationResponse.ListBean> beans = new ArrayList<>();
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint meanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompanyValuationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(ChartUtil.dip2px(1.0F));
        valuePaint.setColor(Color.rgb(0x2F, 0x7B, 0xF6));
        // Paint.set copies stroke style and width, so the mean line only changes colour and adds a
        // dash of 4 dp on, 3 dp off.
        meanPaint.set(valuePaint);
        meanPaint.setColor(Color.rgb(0xF5, 0x9A, 0x23));
        meanPaint.setPathEffect(new DashPathEffect(new float[]{ChartUtil.dip2px(4.0F), ChartUtil.dip2px(3.0F)}, 0));
        // Copies valuePaint, not meanPaint, so the range lines stay solid; only width and colour
        // change.
        rangePaint.set(valuePaint);
        rangePaint.setStrokeWidth(ChartUtil.dip2px(0.5F));
        rangePaint.setColor(Color.GRAY);
    }

    public void setValuationData(@Nullable ValuationResponse data) {
        beans.clear();
        // Null data or a null bean list leaves the view empty, and onDraw then draws nothing.
        if (data != null && data.getBeanList() != null) {
            beans.addAll(data.getBeanList());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (beans.isEmpty()) {
            return;
        }
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (ValuationResponse.ListBean bean : beans) {
            // The scale covers the value and both bounds; the mean is not part of it.
            max = Math.max(max, Math.max(bean.getValue(), bean.getStdUp()));
            min = Math.min(min, Math.min(bean.getValue(), bean.getStdDown()));
        }
        canvas.drawPath(line(0, min, max), valuePaint);
        canvas.drawPath(line(1, min, max), meanPaint);
        canvas.drawPath(line(2, min, max), rangePaint);
        canvas.drawPath(line(3, min, max), rangePaint);
    }

    /** kind: 0 value, 1 mean, 2 upper, 3 lower bound of the rational range. */
    private Path line(int kind, double min, double max) {
        // When all scaled values are equal, a range of 1 avoids dividing by zero and puts those
        // points on the top edge.
        double range = max - min == 0 ? 1 : max - min;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A single bean gives step 0 and a path of one moveTo, which draws no visible line.
        // Example: width 300 and 4 beans give step 100, so x runs 0, 100, 200, 300 past the left
        // padding.
        float step = beans.size() > 1 ? width / (beans.size() - 1) : 0;
        Path path = new Path();
        for (int i = 0; i < beans.size(); i++) {
            // i = 0 reads the last bean, and each later i moves one bean towards the front of the
            // list.
            ValuationResponse.ListBean bean = beans.get(beans.size() - 1 - i);
            double v = kind == 0 ? bean.getValue() : kind == 1 ? bean.getMean() : kind == 2 ? bean.getStdUp() : bean.getStdDown();
            float x = getPaddingLeft() + i * step;
            // Larger values sit higher: with min 10, max 30 and height 200, v = 25 lands (30 - 25)
            // / 20 × 200 = 50 px below the top padding.
            float y = (float) (getPaddingTop() + (max - v) / range * height);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }
}
