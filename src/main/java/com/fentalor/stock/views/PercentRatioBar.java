/*
 * Draws a horizontal bar split into a buy segment and a sell segment whose widths follow the ratio
 * of two non-negative counts, with a label and a rounded percentage written on each side.
 * setValues stores the counts and recomputes the widths and percentages. onLayout recomputes them
 * again because they depend on the laid-out width. onDraw only reads these cached widths,
 * percentages, colours and labels. Until a caller supplies values, the constructor's 1:1 call
 * gives an even split.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.CommonUtils;
import app.util.UiUtil;

/**
 * 百分比条
 */
public class PercentRatioBar extends View {

    /**
     * buy 颜色
     */
    private int buyColor;
    /**
     * buy默认颜色
     */
    final int defaultBuyColor = Color.parseColor("#4577F7");

    /**
     * sell颜色
     */
    private int sellColor;
    /**
     * sell默认颜色
     */
    final int defaultSellColor = Color.parseColor("#F1A935");

    private long total;
    private long buyValue;
    private long sellValue;

    private double buyPercent;
    private double  sellPercent;

    final int defaultLeftPadding = UiUtil.dpToPx(8);
    final int defaultRightPadding = UiUtil.dpToPx(8);
    private int leftPadding;
    private int rightPadding;

    final float defaultTextSize = 12;
    final int defaultTextColor = Color.parseColor("#FFFFFF");
    private float textSize;
    private int textColor;

    private int decimalPlaces = 2;

    private String buyLabel = "";
    private String sellLabel = "";

    /**
     * The smallest width the minority segment gets, so that a tiny share stays visible; it equals
     * the 8 dp default padding in pixels.
     */
    private int minBarWidth = defaultLeftPadding;
    private int buyWidth;
    private int sellWidth;

    /**
     * Shared by the rectangle and text drawing; its colour, size and typeface are set again on
     * each draw.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PercentRatioBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentRatioBar(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        // Gives an even 1:1 split before any real values are supplied.
        setValues(1L, 1L);
    }

    private int getTotalWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their position within R.styleable.PercentRatioBar, so the indices
        // must match that array's order; the finally block recycles the array even if a read
        // throws.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PercentRatioBar);

        try {
            buyColor = ta.getColor(0, defaultBuyColor);
            sellColor = ta.getColor(3, defaultSellColor);
            leftPadding = ta.getDimensionPixelSize(1,
                    defaultLeftPadding);
            rightPadding = ta.getDimensionPixelSize(2,
                    defaultRightPadding);

            textSize = ta.getDimension(6, defaultTextSize);

            int textColorId = ta.getResourceId(5,
                    R.color.white);
            textColor = ResUtils.getAppColor(textColorId);

            decimalPlaces = ta.getInteger(4, 2);
        } finally {
            ta.recycle();
        }
    }

    private void recalculateWidths() {
        int totalWidth = getTotalWidth();
        // A zero total (both counts zero) or a zero width (before layout) goes to the else branch,
        // which halves the width and sets both percentages to 0.
        if (total != 0 && totalWidth != 0) {
            buyPercent = CommonUtils.roundHalfUp(buyValue * 100.0 / total, decimalPlaces);
            // The sell percent is the remainder, so the two labels add up to 100; for example, 1
            // and 2 give 33.33 and 66.67 with two decimals.
            sellPercent = CommonUtils.roundHalfUp(100 - buyPercent, decimalPlaces);

            //如果买方占比小于50%, 以买方的占比为准, 否则以卖方的占比为准. 这样小的占比可以避免绘制不了.
            if (buyPercent < 50) {
                // Example: width 400, buy 1, sell 999. 400*1/1000 is 0 in long division, so
                // buyWidth becomes minBarWidth and sellWidth takes the rest. With buy 30 and sell
                // 70 the widths are 120 and 280.
                buyWidth = Math.max((int) (totalWidth * buyValue / total), minBarWidth);
                sellWidth = totalWidth - buyWidth;
            } else {
                sellWidth = Math.max((int) (totalWidth * sellValue / total), minBarWidth);
                buyWidth = totalWidth - sellWidth;
            }
        } else {
            buyPercent = 0;
            sellPercent = 0;
            // Integer halving leaves one pixel unused when totalWidth is odd.
            buyWidth = totalWidth / 2;
            sellWidth = totalWidth / 2;
        }

    }

    /**
     * Stored for the next onDraw pass; setLabels below stores its values the same way.
     */
    public void setBuyColor(int buyColor) {
        this.buyColor = buyColor;
    }

    public void setSellColor(int sellColor) {
        this.sellColor = sellColor;
    }

    public void setLabels(@NonNull String buyLabel, @NonNull String sellLabel) {
        this.buyLabel = buyLabel;
        this.sellLabel = sellLabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The segments sit end to end from the start padding: buy first, then sell directly after
        // it.
        int lastPos = getPaddingStart();

        // 买方区域
        int buyPos = lastPos + buyWidth;
        Rect buyRect = new Rect(lastPos, getPaddingTop(), buyPos, getHeight());

        paint.setColor(buyColor);
        canvas.drawRect(buyRect, paint);

        // 卖方区域
        lastPos = buyPos;

        int sellPos = lastPos + sellWidth;
        paint.setColor(sellColor);

        Rect sellRect = new Rect(lastPos, getPaddingTop(), sellPos, getHeight());
        canvas.drawRect(sellRect, paint);

        // 绘制文字
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(ResUtils.getAppFont(R.font.dinpro_bold));
        // 计算绘制的位置
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Baseline that centres the text vertically in the bar. For example, top 0, bottom 40,
        // font top -14 and font bottom 4 give (40 + 0 - 4 + 14) / 2 = 25.
        int offset = (buyRect.bottom + buyRect.top - fontMetricsInt.bottom - fontMetricsInt.top)
                / 2;

        // The percent is a double, so it prints as, for example, "30.0%" or "33.33%".
        String text = buyLabel + " " + buyPercent + "%";
        canvas.drawText(text, leftPadding, offset, paint);

        String sellText = sellLabel + " " + sellPercent + "%";
        float width = paint.measureText(sellText);
        // Right-aligns the sell label, so that its end sits rightPadding inside the right edge of
        // the sell segment.
        canvas.drawText(sellLabel + " " + sellPercent + "%", sellPos - rightPadding - width,
                offset, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The widths depend on getWidth(), which is only settled after layout, so they are
        // recomputed here.
        recalculateWidths();
    }

    public void setValues(long buyValue, long sellValue) {
        // Negative counts are clamped to zero before the total is formed.
        if (buyValue < 0) {
            buyValue = 0;
        }
        if (sellValue < 0) {
            sellValue = 0;
        }
        this.buyValue = buyValue;
        this.sellValue = sellValue;

        total = buyValue + sellValue;
        recalculateWidths();

        // Requests a redraw with the new widths; if the view has not been laid out yet, the layout
        // pass recomputes them.
        invalidate();
    }
}
