package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import quote.QuoteDataUtils;

/**
 * A bar split by the rise, flat and fall counts of a market overview, each part as wide as its
 * share, in the rise, neutral and fall colours.
 */
public class MarketOverviewView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] data = new int[3];

    public MarketOverviewView(Context context) {
        this(context, null);
    }

    public MarketOverviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rise, flat and fall counts, in that order. */
    public void setData(int[] data) {
        this.data = data == null ? new int[3] : data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = data[0] + data[1] + data[2];
        if (total <= 0) {
            return;
        }
        int[] colors = {QuoteDataUtils.getChangeColor(1.0), ResUtils.getAppColor(R.color.dark_fourth_text_color), QuoteDataUtils.getChangeColor(-1.0)};
        float left = 0;
        for (int i = 0; i < 3; i++) {
            float right = left + getWidth() * data[i] / (float) total;
            paint.setColor(colors[i]);
            canvas.drawRect(left, 0, right, getHeight(), paint);
            left = right;
        }
    }
}
