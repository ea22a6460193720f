package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.yx.quote.domainmodel.model.Stock;

/**
 * The tick list beside the charts of the stock page (port: inflated from the buysell_trade_view
 * stub; land: in the layout). Ticks stream only while an intraday chart (type 0 or 1) is shown.
 */
public class TradeView extends AbstractTickView {

    private int chartType;

    public TradeView(Context context) {
        super(context);
    }

    public TradeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_trade_view_ticks;
    }

    public void bindStock(Stock stock) {
        setStock(stock);
    }

    /**
     * The chart hands on every stock, null included (before the page has one): null is ignored.
     */
    @Override
    public void setStock(Stock stock) {
        if (stock != null) {
            super.setStock(stock);
        }
    }

    /**
     * Called when the page asks for the holding cost again (resume, sign-in): while an intraday
     * chart is shown, a stream that was disposed meanwhile is restarted.
     */
    public void loadHoldCost() {
        if (chartType <= 1) {
            reloadIfDisposed();
        }
    }

    /**
     * Redraws the rows, e.g. after the page view was rebuilt for another colour setting.
     */
    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    public void setChartType(int type) {
        chartType = type;
        if (chartType > 1) {
            disposeStream();
        } else {
            reloadIfDisposed();
        }
    }

    public boolean isTickAvailable() {
        return canShow();
    }

    public void showTickList() {
        if (show() && (disposable == null || disposable.isDisposed())) {
            loadTickData(marketStatus == null ? 0 : marketStatus);
        }
    }

    public void hideTickList() {
        hide();
        disposeStream();
    }

    /**
     * The list part of this view; clearing its selection brings the newest tick back into view.
     */
    public TradeView getBaseStallTickLayout() {
        return this;
    }

    public void clearSelection() {
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
