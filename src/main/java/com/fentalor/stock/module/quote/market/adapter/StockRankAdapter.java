package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import app.util.UiUtil;
import quote.QuoteDataUtils;
import scroll.ItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rank table rows: a fixed name/code column and a horizontally scrolling strip of value columns
 * (R.id.ll_columns). Each column is a sort code, in the order of the title layout's columns
 * (layout_stocks_rank_title, or layout_stocks_consituent_rank_title for constituents).
 * The list is a window: updateRankList places rows at firstIndex among totalCount rows, and rows
 * outside the window show "--" until the window moves there.
 */
public class StockRankAdapter extends HVSRecyclerAdapter<MarketQuoteBean> {
    /** Sort codes of the rank title's columns 0..14. */
    public static final int[] RANK_COLUMNS = {2, 1, 4, 12, 15, 5, 62, 16, 10, 20, 14, 11, 21, 61, 40};
    /** Sort codes of the constituent title's columns 0..9. */
    public static final int[] CONSTITUENT_COLUMNS = {2, 1, 12, 10, 4, 5, 14, 20, 11, 21};
    private static final int LIMITED_ROWS = 20;

    private final String market;
    private int[] columns = RANK_COLUMNS;
    private int firstIndex;
    private int totalCount;
    private boolean permissionTipVisible;
    private boolean limitMaskVisible;

    public StockRankAdapter(Context context, String market) {
        super(context, new ArrayList<>(), R.layout.item_stock_rank, R.id.ll_columns);
        this.market = market;
    }

    public void setFromConstituent(boolean fromConstituent) {
        columns = fromConstituent ? CONSTITUENT_COLUMNS : RANK_COLUMNS;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemListener listener) {
        setItemListener(listener);
    }

    /** Shows the delayed-quote mark on every row. */
    public void setPermissionTipVisible(boolean visible) {
        permissionTipVisible = visible;
        notifyDataSetChanged();
    }

    /** Masks the values of rows past the first 20. */
    public void setLimitMaskVisible(boolean visible) {
        limitMaskVisible = visible;
        notifyDataSetChanged();
    }

    public void updateRankList(int firstIndex, int totalCount, List<MarketQuoteBean> items) {
        this.firstIndex = firstIndex;
        this.totalCount = Math.max(totalCount, firstIndex + items.size());
        dataList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList == null || dataList.isEmpty() ? 0 : totalCount;
    }

    public List<MarketQuoteBean> getDataList() {
        return dataList;
    }

    /** The row at an adapter position, or null outside the loaded window. */
    @Override
    public MarketQuoteBean getItem(int position) {
        int index = position - firstIndex;
        return dataList != null && index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    /** Index in the loaded window of the row at an adapter position (clamped to the window). */
    public int getStockPosition(int position) {
        if (dataList == null || dataList.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(position - firstIndex, dataList.size() - 1));
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View view, int viewType) {
        return new RankHolder(view);
    }

    class RankHolder extends HVSRecyclerViewHolder {
        RankHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItem(int position, Object item) {
            MarketQuoteBean bean = (MarketQuoteBean) item;
            LinearLayout strip = getView(R.id.ll_columns);
            addColumns(context, strip, columns.length);
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).setVisibility(i < columns.length ? View.VISIBLE : View.GONE);
            }
            getView(R.id.tv_delay).setVisibility(permissionTipVisible ? View.VISIBLE : View.GONE);
            boolean masked = bean == null || (limitMaskVisible && position >= LIMITED_ROWS);
            bindText(R.id.tv_name, bean == null ? "--" : bean.name);
            bindText(R.id.tv_code, bean == null ? "" : bean.code + "." + (bean.market == null ? market : bean.market).toUpperCase());
            int defaultColor = ResUtils.getAppColor(R.color.dark_default_text_color);
            for (int i = 0; i < columns.length; i++) {
                TextView column = (TextView) strip.getChildAt(i);
                column.setText(masked ? "--" : valueOf(bean, columns[i]));
                column.setTextColor(!masked && isChangeColumn(columns[i]) ? bean.color : defaultColor);
            }
        }
    }

    /** Fills a row's column strip (R.id.ll_columns) up to count value columns, each 90dp wide and right-aligned. */
    public static void addColumns(Context context, LinearLayout strip, int count) {
        while (strip.getChildCount() < count) {
            TextView column = new TextView(context);
            column.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            strip.addView(column, new LinearLayout.LayoutParams(UiUtil.dpToPx(90.0f), LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private static boolean isChangeColumn(int sortCode) {
        return sortCode == 1 || sortCode == 2 || sortCode == 4;
    }

    /** The display value of a sort code's column: the field the server sorts by that code. */
    static String valueOf(MarketQuoteBean bean, int sortCode) {
        switch (sortCode) {
            case 2:
                return bean.now;
            case 1:
                return bean.roc;
            case 4:
                return bean.changeText;
            case 12:
                return bean.volume;
            case 15:
                return bean.turnover;
            case 5:
                return bean.turnoverRate;
            case 62:
                return bean.amplitude;
            case 16:
                return bean.marketCap;
            case 10:
                return bean.peRatio;
            case 20:
                return bean.pbRatio;
            case 14:
                return bean.floatMarketCap;
            case 11:
                return bean.openPrice;
            case 21:
                return bean.highPrice;
            case 61:
                return bean.lowPrice;
            case 40:
                return QuoteDataUtils.getPrevClose(bean.quoteInfo);
            default:
                return "--";
        }
    }
}
