/*
 * Adds a listener type with US-prefixed method names, plus clearChart, which only calls
 * resetChart. setOnKLineListener wraps the given UsKLineListener in a KLineListener that forwards
 * each call with the same arguments, so the chart behaves exactly as EconomicView.
 */
package com.fentalor.stock.module.quote.view.economic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import kline.KLinePoint;

/**
 * The US daily short-selling chart: an {@link EconomicView} whose listener has the US names.
 */
public class UsSellingEconomicView extends EconomicView {

    public interface UsKLineListener {
        void onUsCrossChanged(int i, @Nullable KLinePoint kLinePoint, @Nullable KLinePoint preKLinePoint, boolean reverse);

        void onUsKLineScroll(int direction, int kLineNum, int kLineTotal, boolean cross);
    }

    public UsSellingEconomicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearChart() {
        resetChart();
    }

    /**
     * This overload sits beside the inherited one, and both set the base's single listener, so
     * whichever is called last replaces the other.
     */
    public void setOnKLineListener(UsKLineListener listener) {
        setOnKLineListener(new KLineListener() {
            @Override
            public void onCrossChanged(int i, @Nullable KLinePoint kLinePoint, @Nullable KLinePoint preKLinePoint, boolean reverse) {
                listener.onUsCrossChanged(i, kLinePoint, preKLinePoint, reverse);
            }

            @Override
            public void onKLineScroll(int direction, int kLineNum, int kLineTotal, boolean cross) {
                listener.onUsKLineScroll(direction, kLineNum, kLineTotal, cross);
            }
        });
    }
}
