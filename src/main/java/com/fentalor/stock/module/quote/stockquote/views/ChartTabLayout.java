package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import app.util.UiUtil;

/**
 * Chart period tabs. Besides its tabs (0, 1, ...) it can stand on no tab: -1 while a minute
 * K-line gear is shown and -2 while a session gear is shown (the gear buttons beside it carry
 * the selection). A tap on a tab always selects it, also the tab that was current before a gear.
 * The current tab is underlined with a gradient from the indicator colours.
 */
public class ChartTabLayout extends CommonTabLayout {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight = UiUtil.dpToPx(2.0f);
    private int startColor;
    private int endColor;
    private int gearTab;
    private final int[] titleLocation = new int[2];
    private final int[] ownLocation = new int[2];

    public ChartTabLayout(Context context) {
        this(context, null);
    }

    public ChartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorHeight(0);
        setWillNotDraw(false);
    }

    public void setIndicatorColors(@ColorInt int start, @ColorInt int end) {
        startColor = start;
        endColor = end;
        invalidate();
    }

    /** Landscape tabs take their text's width instead of an equal share. */
    public void setLandScreen(boolean land) {
        setTabSpaceEqual(!land);
    }

    /** Leaves room at the end for the buttons laid over the tabs. */
    public void setMarginEnd(int px) {
        setPadding(getPaddingLeft(), getPaddingTop(), px, getPaddingBottom());
    }

    @Override
    public void setCurrentTab(int position) {
        if (position < 0) {
            gearTab = position;
            for (int i = 0; i < getTabCount(); i++) {
                TextView title = getTitleView(i);
                if (title != null) {
                    title.setTextColor(getTextUnselectColor());
                }
            }
            invalidate();
            return;
        }
        gearTab = 0;
        super.setCurrentTab(position);
        invalidate();
    }

    @Override
    public int getCurrentTab() {
        return gearTab < 0 ? gearTab : super.getCurrentTab();
    }

    @Override
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        super.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                gearTab = 0;
                invalidate();
                listener.onTabSelect(position);
            }

            @Override
            public void onTabReselect(int position) {
                if (gearTab < 0) {
                    setCurrentTab(position);
                    listener.onTabSelect(position);
                } else {
                    listener.onTabReselect(position);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (gearTab < 0 || getTabCount() == 0) {
            return;
        }
        TextView title = getTitleView(super.getCurrentTab());
        if (title == null) {
            return;
        }
        title.getLocationInWindow(titleLocation);
        getLocationInWindow(ownLocation);
        float left = titleLocation[0] - ownLocation[0];
        float right = left + title.getWidth();
        indicatorPaint.setShader(new LinearGradient(left, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
